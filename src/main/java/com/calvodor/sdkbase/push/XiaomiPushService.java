/*
 * Push service that delegates to the Xiaomi push client, registering with the stored app id and
 * secret when a token is requested.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

import com.calvodor.sdkbase.message.SdkSession;

public final class XiaomiPushService implements PushServiceFactory.PushService {

    private final String appId;
    private final String appSecret;

    public XiaomiPushService(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public void initialize(Context context) {
        // Uses the context passed in here, while the other methods use SdkSession's context.
        com.xiaomi.mipush.sdk.MiPushClient.j(context);
    }

    @Override
    public void requestToken() {
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(SdkSession.getContext(), this.appId, this.appSecret);
    }

    @Override
    public void stopPush(String token) {
        // The token argument is ignored; unregistering needs only the context.
        com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(SdkSession.getContext());
    }

    @Override
    public void startPush() {
        com.xiaomi.mipush.sdk.MiPushClient.resumePush(SdkSession.getContext(), null);
    }

}
