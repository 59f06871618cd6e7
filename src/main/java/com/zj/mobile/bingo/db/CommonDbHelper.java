/*
 * Process-wide SQLCipher open helper for the common database file, holding startupImgTable and
 * bannerImgTable. getInstance keeps one instance built on the application context, so no Activity
 * is retained.
 */
package com.zj.mobile.bingo.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 与用户无关的公共数据库:启动图和首页幻灯片
 */
public class CommonDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bingo_common.db";
    private static final int DB_VERSION = 1;

    /** 启动图表 */
    public static String startupImgTable = "tb_startup_img";
    /** 幻灯片表 */
    public static String bannerImgTable = "tb_banner_img";

    private static CommonDbHelper instance = null;

    private CommonDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // SQLCipher's native libraries must be loaded before the first getWritableDatabase or
        // getReadableDatabase call. Every instance comes through this constructor, so that order
        // holds.
        SQLiteDatabase.loadLibs(context);
    }

    public static synchronized CommonDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CommonDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement pass when the table already exists. _id is an
        // autoincrement key, so rows such as the one from StartUpImgInfo.toValues() leave it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + startupImgTable
                + "(_id integer primary key autoincrement,"
                + "imgid varchar(50),"
                + "imgpath varchar(200),"
                + "imgurl varchar(200)"
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + bannerImgTable
                + "(_id integer primary key autoincrement,"
                + "banner_id varchar(50),"
                + "banner_imgurl varchar(200),"
                + "banner_desc varchar(200),"
                + "app_id varchar(50),"
                + "app_name varchar(100),"
                + "app_icon varchar(200),"
                + "app_desc varchar(200),"
                + "app_webstite varchar(200),"
                + "is_jump varchar(2)"
                + ")");
    }

    /**
     * The body is empty: at DB_VERSION 1, onCreate defines the only schema, and a version raise on
     * its own changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
