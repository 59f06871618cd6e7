package com.calvodor.chat.db.table;

/**
 * Index for reading a chat's messages in time order.
 */
public final class MsgIndexSchema {
    public static final String SQL = "CREATE INDEX IF NOT EXISTS rkcloud_chat_msgs_index ON rkcloud_chat_msgs (chat_id, msg_time);";

    private MsgIndexSchema() {
    }
}
