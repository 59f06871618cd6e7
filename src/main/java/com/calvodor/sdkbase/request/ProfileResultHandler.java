package com.calvodor.sdkbase.request;

import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageEvent;
import com.calvodor.sdkbase.MessageObserver;

/**
 * Observer of the getProfile requests: hands each result to the callbacks registered on
 * RequestExecutor (SdkSession's profile listener).
 */
final class ProfileResultHandler implements MessageObserver {
    private static final ProfileResultHandler INSTANCE = new ProfileResultHandler();

    private ProfileResultHandler() {
    }

    static ProfileResultHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    public void onFetchResult(FetchResult result) {
        for (RequestExecutor.BaseCallback callback : RequestExecutor.getInstance().getCallbacks()) {
            callback.onResult(result);
        }
    }
}
