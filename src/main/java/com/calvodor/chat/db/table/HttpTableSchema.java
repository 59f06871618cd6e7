/*
 * Holds the drafts table's create statement; chat_id is UNIQUE, and IF NOT EXISTS lets it rerun
 * safely.
 */
package com.calvodor.chat.db.table;

/**
 * Unsent drafts, one per chat.
 */
public final class HttpTableSchema {
    public static final String SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat_drafts ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT UNIQUE, content TEXT, extension TEXT, "
            + "created_time INTEGER DEFAULT 0);";

    private HttpTableSchema() {
    }
}
