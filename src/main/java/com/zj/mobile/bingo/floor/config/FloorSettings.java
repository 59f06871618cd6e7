package com.zj.mobile.bingo.floor.config;

/**
 * Where the functions tab's floor configuration is kept in the app's files directory; its MD5 tells
 * the server which version the device has.
 */
public class FloorSettings {

    private static final String CONFIG_FILE_NAME = "floor_config.xml";

    public static String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }
}
