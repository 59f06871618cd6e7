/*
 * Push service whose every method does nothing; the factory returns it when no vendor-specific
 * service applies.
 */
package com.calvodor.sdkbase.push;

import android.content.Context;

public final class NoOpPushService implements PushServiceFactory.PushService {

    @Override
    public void initialize(Context context) {}

    @Override
    public void requestToken() {}

    @Override
    public void stopPush(String token) {}

    @Override
    public void startPush() {}

}
