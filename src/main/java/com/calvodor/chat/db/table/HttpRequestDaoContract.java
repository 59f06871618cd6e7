package com.calvodor.chat.db.table;

/**
 * Chat requests kept for sending again later (HttpCacheSender); parameter is a JSON array of
 * {"key","value"}.
 */
public interface HttpRequestDaoContract {
    String SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat_http ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, type INTEGER, method TEXT, request_type TEXT, "
            + "request_id TEXT, parameter TEXT, request_count INTEGER DEFAULT 0, create_time INTEGER DEFAULT 0);";
}
