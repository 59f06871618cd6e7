/*
 * Shared string keys and package names used for update data, checksums, timestamps and module
 * settings. Every field is public static and not final, so any code can reassign it at runtime.
 */
package com.obrerio.ubbuild.provider;

public class Constants {

    //~ key值
    public static String key = "YOUR_SECRET_KEY";
    //~ 更新apk的包名
    public static String updatePackage = "com.unionbuild.update";
    //~ 新数据的key
    public static String newDataKey = "newData";
    //~ md5的key
    public static String md5Key = "md5";
    //~ 上次更新时间的key
    public static String lastUpdateKey = "lastUpdate";

    /**
     * Plain data key, kept separate from the ub-prefixed data key further down.
     */
    public static String dataKey = "data";
    //~ 模块配置
    public static String modelsKey = "models";

    //~ 前缀
    public static String ubPrefix = "ub";
    //~ 上次更新的key
    public static String ubLastUpdateKey = "ub_lastUpdate";
    //~ md5的key
    public static String ubMd5Key = "ub_md5";
    //~ 新的数据
    public static String ubDataKey = "ubdata";

    //~ 商家app包名
    public static String merchantPackage = "com.dorvonor.gdmobileimoa";
}
