package com.calvodor.chat.listener;

/**
 * Result of an asynchronous chat operation.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailed(int errorCode, Object reason);

    void onProgress(int progress);
}
