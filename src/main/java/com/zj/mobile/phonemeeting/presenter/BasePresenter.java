/*
 * Base class for presenters; it holds the view callback through which subclasses report their
 * typed results.
 */
package com.zj.mobile.phonemeeting.presenter;

import com.zj.mobile.phonemeeting.callback.PhoneMeetingCallback;

public abstract class BasePresenter<T> {
    protected PhoneMeetingCallback<T> view;

    public BasePresenter(PhoneMeetingCallback<T> callback) {
        view = callback;
    }
}
