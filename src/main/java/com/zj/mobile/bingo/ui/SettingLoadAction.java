package com.zj.mobile.bingo.ui;


import rx.Observable;
import rx.Subscriber;

/**
 * Hands the delivered object to calculateCacheSize. The cast throws unless the object is a Subscriber or
 * null.
 */
final class SettingLoadAction implements Observable.OnSubscribe {
    private final SettingActivity activity;

    private SettingLoadAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static Observable.OnSubscribe create(SettingActivity activity) {
        return new SettingLoadAction(activity);
    }

    @Override
    public void call(Object obj) {
        this.activity.calculateCacheSize((Subscriber) obj);
    }
}
