// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk, not served). A push service
// is not rebuilt: registration never completes, so no command result ever reaches a
// PushMessageReceiver. j(ctx) keeps its obfuscated name: it is a MiPushClient call taking only a
// context, made when the push service is set up, and which of the SDK's calls it is can't be told.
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
