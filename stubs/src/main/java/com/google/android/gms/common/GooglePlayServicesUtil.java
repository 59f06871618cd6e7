// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms, not served). Play
// services (a device service) are not rebuilt, so they are reported missing:
// isGooglePlayServicesAvailable answers 1 (SERVICE_MISSING), and isUserRecoverableError answers false.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
