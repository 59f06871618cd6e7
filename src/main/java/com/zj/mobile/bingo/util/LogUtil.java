/*
 * Sends debug messages to both the Android log and a log4j logger named mao, but only while
 * debugEnabled is true; it starts as AppConfig.betaEnabled. Messages longer than 1500 characters
 * are split: full 1500-character chunks go only to the Android log, and the remainder goes to
 * log4j. The short-named methods forward to info or error.
 */
package com.zj.mobile.bingo.util;

import android.text.TextUtils;
import android.util.Log;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.LogConfigurator;

import org.apache.log4j.Logger;

public class LogUtil {
    private static boolean initialized = false;
    private static int maxLogLength = 1500;
    public static boolean debugEnabled = AppConfig.betaEnabled;

    public static void info(String message) {
        if(debugEnabled && message != null) {
            // For example, a 3200-character message sends two 1500-character chunks to Log.i and
            // the last 200 characters to log4j. Null messages are dropped.
            while(message.length() > maxLogLength) {
            	Log.i("mao", message.substring(0, maxLogLength));
                message = message.substring(maxLogLength);
            }

            getLogger("mao").info((Object) message);
        }
    }

    public static void warn(String message) {
        if(debugEnabled && message != null) {
            while(message.length() > maxLogLength) {
            	Log.w("mao", message.substring(0, maxLogLength));
                message = message.substring(maxLogLength);
            }

            getLogger("mao").warn(message);
        }
    }

    public static void error(String message) {
        if(debugEnabled && message != null) {
            while(message.length() > maxLogLength) {
            	Log.e("mao", message.substring(0, maxLogLength));
                message = message.substring(maxLogLength);
            }

            getLogger("mao").error(message);
        }
    }

    public static void log(String message) {
        info(message);
    }

    public static void debug(String message) {
        info(message);
    }

    public static void d(String message) {
        info(message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void e(String message) {
        error(message);
    }

    /**
     * Logging is configured only on the first call. An empty tag selects the root logger instead
     * of the named one.
     */
    private static Logger getLogger(String tag) {
        if(!initialized) {
            LogConfigurator.configure();
            initialized = true;
        }

        // Every caller in this class passes mao, so the root-logger branch is not taken here.
        return TextUtils.isEmpty(tag)?Logger.getRootLogger():Logger.getLogger(tag);
    }
}
