// Stand-in for the Huawei HMS SDK's HuaweiApiAvailability (com.huawei.hms, not served). HMS (a device
// service) is not rebuilt, so it always reports it as missing (code 1, SERVICE_MISSING, which callers
// do not offer to resolve).
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiAvailability {

    public static final int SERVICE_MISSING = 1;

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult connectionResult);
    }

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
        listener.onUpdateFailed(new ConnectionResult(errorCode));
    }
}
