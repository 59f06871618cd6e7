/*
 * Helpers for the logged-in user's id, cached user record, display names and the per-user time of
 * the last moments refresh.
 */
package com.zj.mobile.moments.utils;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;

public class UserUtils {
    /**
     * Stays null until loadCurrentUser runs.
     */
    public static UserInfo currentUser = null;

    // 获取当前登录的用户UID
    public static String currentUserId() {
        return AppPrefs.getUserId();
    }

    // 加载当前用户的信息
    public static void loadCurrentUser(ChatDatabaseDao dao) {
        currentUser = dao.findUserInfo(currentUserId());
    }

    // 根据UID获取用户的NickName
    public static String getUserName(String uid) {
        String result = "";
        // Any exception during the lookup is printed and the empty string is returned.
        try {
            result = new ChatDatabaseDao().findUserInfo(uid).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 记录最后一次刷新的时间戳
    public static void saveTimestamp(String timestamp) {
        // The preference name appends the user id to "moment", so each account keeps its own
        // timestamp; when none is stored, loadTimestamp returns "0".
        AppPrefs.putString("moment" + currentUserId(), "timestamp", timestamp);
    }

    // 获取最后一次刷新的时间戳
    public static String loadTimestamp() {
        return AppPrefs.getString("moment" + currentUserId(), "timestamp", "0");
    }
}
