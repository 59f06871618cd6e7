/*
 * Legacy names kept as aliases: the three success-code names share AppConfig.code4000 and the
 * three URL names share AppConfig.baseUrl, so changing AppConfig changes all of them.
 */
package com.zj.mobile.bingo.base;

/**
 * 旧版常量,与AppConfig相同的取AppConfig的值
 */
public class Constants {
    /** 返回码:成功 */
    public static final String SUCCESS_CODE = AppConfig.code4000;
    public static final String STATUS_OK = AppConfig.code4000;
    public static final String STATUS_SUCCESS = AppConfig.code4000;
    /** 图片地址前缀 */
    public static final String IMAGE_URL_PREFIX = AppConfig.baseUrl;
    public static final String BASE_URL = AppConfig.baseUrl;
    public static final String imageBaseUrl = AppConfig.baseUrl;
    /** 已读标识 */
    public static final String READ_FLAG = "1";
}
