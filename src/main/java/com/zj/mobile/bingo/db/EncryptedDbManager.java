/*
 * Shared manager that opens the current user's encrypted database through one DatabaseHelper,
 * building the password anew on every open. close() shuts the helper and clears the static
 * instance, so the next getInstance builds a new manager; isCurrent lets an older reference see
 * that it was replaced.
 */
package com.zj.mobile.bingo.db;

import android.content.Context;

import com.zj.mobile.bingo.util.AppPrefs;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 当前用户加密数据库的入口:持有DatabaseHelper,用口令打开读写连接
 */
public class EncryptedDbManager {
    private static EncryptedDbManager instance = null;
    private DatabaseHelper helper;

    private EncryptedDbManager(Context context) {
        helper = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    public static synchronized EncryptedDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedDbManager(context);
        }
        return instance;
    }

    /**
     * 口令:DatabaseHelper构造时定下的前缀(调试模式为空)加当前用户编号
     */
    private String getPassword() {
        // Not cached, so it reflects the user id that AppPrefs holds at the moment the database is
        // opened.
        return DatabaseHelper.dbEncryptionPrefix + AppPrefs.getUserId();
    }

    public synchronized SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase(getPassword());
    }

    public synchronized SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase(getPassword());
    }

    /** false once closed (a logout): the next user's database is another instance */
    public synchronized boolean isCurrent() {
        return this == instance;
    }

    /**
     * Same as getWritableDb(). This method is not synchronized itself, but the call it makes is.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDb();
    }

    /**
     * 关闭数据库;下次getInstance按当时的用户重新打开
     */
    public synchronized void close() {
        helper.close();
        helper.clearInstance();
        instance = null;
    }
}
