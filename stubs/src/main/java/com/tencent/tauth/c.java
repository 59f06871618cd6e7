// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served), under the obfuscated name the
// callers use for Tencent. Sharing runs inside the QQ app, which is not rebuilt: b(activity) =
// isQQInstalled asks the package manager; a(activity, params, listener) = shareToQQ answers the
// listener with an error; the static result handlers (a(data, listener) = handleResultData,
// a(request, result, data, listener) = onActivityResultData) find no QQ answer and call nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class c {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private c(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static c a(String appId, Context context) {
        return new c(appId, context);
    }

    public boolean b(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void a(Activity activity, Bundle params, b_2 listener) {
        listener.a(new d(-6, "QQ sharing is not available", null));
    }

    public static void a(Intent data, b_2 listener) {
    }

    public static boolean a(int requestCode, int resultCode, Intent data, b_2 listener) {
        return false;
    }
}
