package com.calvodor.chat.db.table;

/**
 * Table of chat messages; type is TEXT, IMAGE, AUDIO, VIDEO, FILE, CUSTOM, LOCAL_TEXT or TIP,
 * status and direction hold the enum names, msg_time is in seconds.
 */
public final class MsgTableSchema {
    public static final String SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat_msgs ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_serialnum TEXT UNIQUE, chat_id TEXT, direction TEXT, "
            + "sender TEXT, type TEXT, status TEXT, msg_time INTEGER DEFAULT 0, created_time INTEGER DEFAULT 0, "
            + "extension TEXT, content TEXT, file_id INTEGER DEFAULT 0, file_path TEXT, file_name TEXT, "
            + "file_size INTEGER DEFAULT 0, thumb_path TEXT, duration INTEGER DEFAULT 0, excol_1 TEXT, excol_2 TEXT, "
            + "excol_3 TEXT, custom_receipt TEXT, at_user TEXT, syn_sl INTEGER DEFAULT 0, _delete INTEGER DEFAULT 0, "
            + "is_history INTEGER DEFAULT 0);";

    private MsgTableSchema() {
    }
}
