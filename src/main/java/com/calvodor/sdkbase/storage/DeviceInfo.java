/*
 * Static helpers that report the package name, the fixed OS name "android", the OS release, and
 * the device maker and model, and that read an application key from the manifest metadata.
 */
package com.calvodor.sdkbase.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calvodor.logging.Logger;

import java.util.Locale;

public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        // Normalized the same way as in PushServiceFactory, so the two values compare equal.
        return android.os.Build.MANUFACTURER.toLowerCase(Locale.US).trim();
    }

    public static String getModel() {
        return android.os.Build.MODEL.toLowerCase(Locale.US).toLowerCase(Locale.US).trim();
    }

    public static String getClientKey(Context context) {
        String applicationKey = null;

        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                applicationKey = appInfo.metaData.getString("RKCLOUD_KEY");
            }
        } catch (Exception e) {
            Logger.error(TAG, "get client key error, info=" + e.getMessage());
            e.getStackTrace();
        }

        return applicationKey;
    }

}
