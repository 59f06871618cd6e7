/*
 * Holds the member table's create statement: each row pairs a chat_id with a user_account and
 * nickname, keyed only by _id.
 */
package com.calvodor.chat.db.table;

/**
 * Members of each group chat.
 */
public final class UsersTableSchema {
    public static final String SQL = "CREATE TABLE IF NOT EXISTS rkcloud_chat_users ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT, user_account TEXT, user_nickname TEXT, "
            + "excol_1 TEXT, excol_2 TEXT, excol_3 TEXT);";

    private UsersTableSchema() {
    }
}
