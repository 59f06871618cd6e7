// Stand-in for the Huawei HMS SDK's PushReceiver (com.huawei.hms, not served): the receiver the push
// service would call with a token, messages and state; with no push service here nothing is delivered.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
