package com.zj.mobile.bingo.db;

/**
 * 表名常量
 */
public class DbConstants {
    /** 应用商店(楼层)表,与DatabaseHelper.appStoreTable相同 */
    public static final String TABLE_FLOOR = "tb_app_store";
}
