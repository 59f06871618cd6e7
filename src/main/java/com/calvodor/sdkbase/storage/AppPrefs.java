/*
 * Lazily created single wrapper around the shared preferences file named "rkcloud". Every write
 * commits synchronously and returns whether it was stored, and every read falls back to the
 * caller's default.
 */
package com.calvodor.sdkbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.sdkbase.message.SdkSession;

public final class AppPrefs  {

    private static AppPrefs instance;

    private SharedPreferences prefs;

    private AppPrefs() {
        // SdkSession.appContext must already be set when getInstance is first called, since the
        // instance is built from it.
        prefs = SdkSession.appContext.getSharedPreferences("rkcloud", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public void clear() {
        // Removes every key in the file, not only those written through this class.
        this.prefs.edit().clear().commit();
    }

    public boolean putString(String key, String value) {
        return this.prefs.edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return this.prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return this.prefs.edit().putLong(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }
}
