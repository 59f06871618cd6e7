package com.calvodor.sdkbase;

/**
 * Receives the result and the progress of a FetchRequest.
 */
public interface MessageObserver {
    void onMessageEvent(MessageEvent event);

    void onFetchResult(FetchResult result);
}
