/*
 * Small string store over the shared preferences file "rkcloud_common_config", writing with
 * synchronous commits.
 */
package com.calvodor.sdkbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.logging.Logger;

public class CommonConfig {

    private static String LOG_TAG = CommonConfig.class.getSimpleName();

    private SharedPreferences prefs = null;

    public CommonConfig(Context context) {
        // A null context is only logged and leaves prefs null, so every later call needs the
        // object to have been built with a real context.
        if (null == context) {
            Logger.error(LOG_TAG, "CommonConfig init was called, but context was null");
        } else {
            prefs = context.getSharedPreferences("rkcloud_common_config", Context.MODE_PRIVATE);
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
