/*
 * Handles MiPush callbacks. A tap on a notification opens the app's launch activity. A received
 * message, when MiPush is enabled, wakes the MtcCli client. A successful register command result
 * hands the reg ID to MiPush.register.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

/**
 * 小米推送消息接收的入口。
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    // 点击消息时的回调
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP removes
        // activities above an existing instance of the launch activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // 接收服务器向客户端发送的消息

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        MtcUtil.Mtc_AnyLogInfoStr("MIPUSH", "onReceiveMessage");
        if (MiPush.getJusPushReg()) {
            // This is the same wake sequence as in HMSPushMessageReceiver: hold MtcWakeLock for
            // 180000 ms, start MtcService, then refresh in state 2 or log in with the current
            // profile user if that user is non-empty.
            MtcWakeLock.acquire(context, 3 * 60 * 1000L);
            context.startService(new Intent(context, MtcService.class));
            if (MtcCli.Mtc_CliGetState() == 2) {
                MtcUtil.Mtc_AnyLogInfoStr("MIPUSH", "Mtc_CliRefresh");
                MtcCli.Mtc_CliRefresh();
            } else {
                MtcUtil.Mtc_AnyLogInfoStr("MIPUSH", "login");
                String user = MtcProvDb.Mtc_ProvDbGetCurProfUser();
                if (!TextUtils.isEmpty(user)) {
                    if (MtcApi.login(user, null)) {
                        MtcUtil.Mtc_AnyLogInfoStr("MIPUSH", "recv push and logining");
                    }
                }
            }
        }

    }

    // 此方法用于返回客户端向服务器端发送命令后的响应结果。
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        String command = commandMessage.getCommand();
        // Only a successful "register" result is used; other commands and nonzero result codes are
        // ignored.
        if ("register".equals(command)) {
            // 获取注册的返回结果
            if (commandMessage.getResultCode() == 0L) {
                List<String> arguments = commandMessage.getCommandArguments();
                String regId = null;
                // The reg ID is the first command argument; a null or empty list, or an empty ID,
                // leaves MiPush.register uncalled.
                if (arguments != null && arguments.size() > 0) {
                    regId = arguments.get(0);
                }
                if (!TextUtils.isEmpty(regId)) {
                    MiPush.register(context, regId);
                }
            }
        }

    }


}
