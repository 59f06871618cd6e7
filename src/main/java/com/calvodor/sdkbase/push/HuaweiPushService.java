/*
 * Push service backed by the Huawei push agent: requestToken asks the agent for a token, and
 * startPush and stopPush switch both normal and notification message reception on or off. Every
 * agent call uses SdkSession's context, not the one passed to initialize.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;

public final class HuaweiPushService implements PushServiceFactory.PushService {
    private final String token;
    private String tag = getClass().getSimpleName();
    public HuaweiPushService(String token) {
        this.token = token;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void requestToken() {
        Logger.debug(tag, "______________requestToken____________________________");
        com.huawei.android.pushagent.api.PushManager.requestToken(SdkSession.getContext());
    }



    @Override
    public void stopPush(String token) {
        // The token argument is only logged; turning reception off does not depend on it.
        Logger.debug(tag, "stopPush tocken = " + token);

        com.huawei.android.pushagent.api.PushManager.enableReceiveNormalMsg(SdkSession.getContext(), false);
        com.huawei.android.pushagent.api.PushManager.enableReceiveNotifyMsg(SdkSession.getContext(), false);
    }

    @Override
    public void startPush() {
        Logger.debug(tag, "startPush");
        com.huawei.android.pushagent.api.PushManager.enableReceiveNormalMsg(SdkSession.getContext(), true);
        com.huawei.android.pushagent.api.PushManager.enableReceiveNotifyMsg(SdkSession.getContext(), true);
    }


}
