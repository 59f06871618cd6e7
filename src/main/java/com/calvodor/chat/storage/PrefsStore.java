/*
 * Wraps SharedPreferences in a file named "rkcloud_chatsdk_" plus the session user name, so each
 * user has a separate preference file. getInstance builds a new wrapper on every call. Each write
 * commits synchronously; the put methods return whether the commit succeeded.
 */
package com.calvodor.chat.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.sdkbase.message.SdkSession;

/**
 * 类描述：缓存存储类
 */
public final class PrefsStore {

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }


    private SharedPreferences prefs = null;

    /**
     * The user name is read once here, so a store made before a user change keeps writing to the
     * earlier user's file.
     */
    public PrefsStore(final Context context) {
        prefs = context.getSharedPreferences(
            String.format("%s%s", "rkcloud_chatsdk_", SdkSession.getUserName()), Context.MODE_PRIVATE);
    }

    public final void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public final boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public final boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * Voice messages play through the earpiece when enabled, else through the speaker.
     */
    public final boolean setEnabled(boolean earpiece) {
        return putBoolean("chat.audio.play.earpiece", earpiece);
    }

    public final boolean isEnabled() {
        // Defaults to false, so voice plays through the speaker until the earpiece is enabled.
        return getBoolean("chat.audio.play.earpiece", false);
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
