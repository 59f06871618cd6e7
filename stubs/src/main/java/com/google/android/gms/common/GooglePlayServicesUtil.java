// Stand-in for Google Play services (com.google.android.gms, not served), under the obfuscated name the
// callers use for GooglePlayServicesUtil. Play services (a device service) are not rebuilt, so they
// are reported missing: a(ctx) = isGooglePlayServicesAvailable answers 1 (SERVICE_MISSING), and
// b(code) = isUserRecoverableError answers false.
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
