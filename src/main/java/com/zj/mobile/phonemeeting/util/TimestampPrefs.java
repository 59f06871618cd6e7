/*
 * Stores the meeting-list sync timestamp in a preferences file named after the current user, so
 * each user keeps a separate value. With user id 42, the file is PhoneMeeting42.
 */
package com.zj.mobile.phonemeeting.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.AppPrefs;

public class TimestampPrefs {

    /**
     * 根据当前登录用户id，分别缓存该用户的时间戳timestamp
     */
    public static void saveTimestamp(String timestamp) {
        SharedPreferences prefs = ChatApplication.getInstance()
                .getSharedPreferences("PhoneMeeting" + AppPrefs.getUserId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("timestamp", timestamp);
        // commit writes synchronously on the calling thread, before saveTimestamp returns.
        editor.commit();
    }

    /**
     * 获取当前登录用户保存的时间戳timestamp
     */
    public static String getTimestamp() {
        SharedPreferences pref = ChatApplication.getInstance()
                .getSharedPreferences("PhoneMeeting" + AppPrefs.getUserId(), Context.MODE_PRIVATE);
        // Returns "0" if no timestamp has been saved yet.
        return pref.getString("timestamp", "0");
    }

}
