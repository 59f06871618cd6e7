package com.zj.mobile.bingo.ui;


import rx.Observable;
import rx.Subscriber;

final class SettingDataAction implements Observable.OnSubscribe {
    private final SettingActivity activity;

    private SettingDataAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static Observable.OnSubscribe create(SettingActivity activity) {
        return new SettingDataAction(activity);
    }

    @Override
    public void call(Object obj) {
        // Hands the delivered object to deleteCacheFiles. The cast throws unless obj is a Subscriber or
        // null.
        this.activity.deleteCacheFiles((Subscriber) obj);
    }
}
