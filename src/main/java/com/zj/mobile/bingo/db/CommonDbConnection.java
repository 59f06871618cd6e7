/*
 * Reference-counts one shared SQLiteDatabase for the common database. Each acquire raises
 * openCount and, if the database is missing or closed, opens it through CommonDbHelper. Each
 * release lowers the count and closes the helper at zero.
 */
package com.zj.mobile.bingo.db;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 公共数据库的连接计数:每次取用加一,release减一,减到零时关闭
 */
public class CommonDbConnection {
    /** 公共数据库不加密 */
    private static final String PASSWORD = "";
    private static CommonDbConnection instance = null;
    private final CommonDbHelper helper;
    private SQLiteDatabase database;
    private int openCount = 0;

    private CommonDbConnection(CommonDbHelper helper) {
        this.helper = helper;
    }

    /**
     * The helper argument is used only on the first call; later calls return the existing instance
     * and ignore it.
     */
    public static synchronized CommonDbConnection getInstance(CommonDbHelper helper) {
        if (instance == null) {
            instance = new CommonDbConnection(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase acquireWritable() {
        openCount++;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase(PASSWORD);
        }
        return database;
    }

    public synchronized SQLiteDatabase acquireReference() {
        openCount++;
        if (database == null || !database.isOpen()) {
            database = helper.getReadableDatabase(PASSWORD);
        }
        return database;
    }

    public synchronized void release() {
        // Example: two acquires then two releases take the count 2, 1, 0 and close on the second
        // release. An extra release keeps the count at 0 and, with database already null, closes
        // nothing.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            helper.close();
            database = null;
        }
    }
}
