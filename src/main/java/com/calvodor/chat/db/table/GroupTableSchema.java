/*
 * Holds the create statements for the chat table and its key/value property table. Both use IF NOT
 * EXISTS, so running them on an existing database leaves it unchanged.
 */
package com.calvodor.chat.db.table;

/**
 * Chats (single and group) and their settings; key/value properties of a chat are in
 * rkcloud_chat_property.
 */
public final class GroupTableSchema {
    /**
     * chat_id is UNIQUE, so a second insert for the same chat fails; remind_status defaults to 1,
     * is_top to 0.
     */
    public static final String SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT UNIQUE, type TEXT, name TEXT, remark TEXT, "
            + "descri TEXT, creater TEXT DEFAULT '', created_time INTEGER DEFAULT 0, last_msg_id INTEGER DEFAULT 0, "
            + "last_msg_createdtime INTEGER DEFAULT 0, remind_status INTEGER DEFAULT 1, bgimg_path TEXT, "
            + "invite_authority INTEGER DEFAULT 0, info_last_synctime INTEGER DEFAULT 0, "
            + "users_last_synctime INTEGER DEFAULT 0, total_users_count INTEGER DEFAULT 0, "
            + "unread_count INTEGER DEFAULT 0, is_top INTEGER DEFAULT 0, set_top_time INTEGER DEFAULT 0);";

    /**
     * Property rows are tied to a chat only by the chatid text.
     */
    public static final String PROPERTY_SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat_property ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chatid TEXT, key TEXT, value TEXT);";

    private GroupTableSchema() {
    }
}
