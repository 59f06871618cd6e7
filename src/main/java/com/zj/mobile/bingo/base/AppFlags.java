package com.zj.mobile.bingo.base;

/**
 * 运行期标志
 */
public class AppFlags {
    /** 本次回到前台后是否已验证过手势(或已重连) */
    public static boolean gestureVerified = true;
}
