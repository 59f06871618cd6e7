// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for HuaweiApiAvailability. HMS (a device service) is not rebuilt, so it always reports it as
// missing (code 1, SERVICE_MISSING, which callers do not offer to resolve).
// a() = getInstance, a(ctx) = isHuaweiMobileServicesAvailable, a(code) = isUserResolvableError,
// a(activity, code, request, listener) = resolveError; a_2 = OnUpdateListener.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class c {

    public static final int SERVICE_MISSING = 1;

    public interface a_2 {
        void onUpdateFailed(ConnectionResult connectionResult);
    }

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public int a(Context context) {
        return SERVICE_MISSING;
    }

    public boolean a(int errorCode) {
        return false;
    }

    public void a(Activity activity, int errorCode, int requestCode, a_2 listener) {
        listener.onUpdateFailed(new ConnectionResult(errorCode));
    }
}
