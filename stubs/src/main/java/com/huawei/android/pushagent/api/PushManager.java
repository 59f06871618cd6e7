// Stand-in for the old Huawei push SDK's PushManager (com.huawei.android.pushagent, not served). A push
// service is not rebuilt: no token is ever issued.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void requestToken(Context context) {
        Log.i("PushManager", "requestToken: no Huawei push service here");
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
