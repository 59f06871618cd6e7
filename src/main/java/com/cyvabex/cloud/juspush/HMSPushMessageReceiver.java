/*
 * Receives Huawei push callbacks. A new token is cached in the default SharedPreferences and
 * handed to HMSPush.register. An incoming message, when HMSPush is enabled, starts MtcService and
 * either refreshes or logs in the MtcCli client.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUtil;

public class HMSPushMessageReceiver extends PushReceiver {
    private static final String TAG = HMSPushMessageReceiver.class.getSimpleName();
    public static final String KEY_HMS_PUSH_TOKEN = "key_hms_push_token";

    @Override
    public void onToken(Context context, String token) {
        // Empty tokens are ignored; storing the token before register keeps it available to
        // HMSPush.delToken for a later stop.
        if (!TextUtils.isEmpty(token)) {
            HMSPush.getState();
            setHMSPushToken(context, token);
            HMSPush.register(token);
        }
    }

    @Override
    public void onPushMsg(Context context, byte[] data, String extrasInJson) {
        try {
            // The data is decoded as UTF-8 only for the log line; a decoding failure is printed
            // and the push is still handled.
            String content = new String(data, "UTF-8");
            log("onReceiveMessage:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (HMSPush.getJusPushReg()) {
            // MtcWakeLock.acquire is given 180000 ms (3 * 60 * 1000), and MtcService is started
            // before the client is touched.
            MtcWakeLock.acquire(context, 3 * 60 * 1000L);
            context.startService(new Intent(context, MtcService.class));
            // State 2 leads to a refresh; any other state logs in with the current profile user
            // and null properties, and the login is skipped when that user is empty.
            if (MtcCli.Mtc_CliGetState() == 2) {
                MtcUtil.Mtc_AnyLogInfoStr("HMSPUSH", "Mtc_CliRefresh");
                MtcCli.Mtc_CliRefresh();
            } else {
                MtcUtil.Mtc_AnyLogInfoStr("HMSPUSH", "login");
                String user = MtcProvDb.Mtc_ProvDbGetCurProfUser();
                if (!TextUtils.isEmpty(user)) {
                    if (MtcApi.login(user, null)) {
                        MtcUtil.Mtc_AnyLogInfoStr("HMSPUSH", "recv push and logining");
                    }
                }
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "查询push通道状态： " + (pushState ? "已连接" : "未连接");
            log("state:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHMSPushToken(Context context, String token) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // HMSPush.getHMSPushToken sees the new token immediately.
        prefs.edit().putString(KEY_HMS_PUSH_TOKEN, token).apply();
    }

    private static void log(String text) {
        Log.i(TAG, text);
    }
}
