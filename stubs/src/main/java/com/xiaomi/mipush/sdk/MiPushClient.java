// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served), under the obfuscated name the
// callers use for MiPushClient. A push service is not rebuilt: registration never completes, so no
// command result ever reaches a PushMessageReceiver. a(ctx, appId, appKey) = registerPush,
// g(ctx) = unregisterPush, a(ctx, category) = resumePush, j(ctx) = the SDK's set-up call.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush: no Xiaomi push service here");
    }

    public static void unregisterPush(Context context) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void j(Context context) {
    }
}
