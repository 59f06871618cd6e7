package com.calvodor.chat.listener;

/**
 * Gets the result of an asynchronous query.
 */
public interface ListCallback<T> {
    void onResult(T result);
}
