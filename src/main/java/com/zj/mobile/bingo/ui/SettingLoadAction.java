package com.zj.mobile.bingo.ui;


import rx.c_2;
import rx.i_2;

/**
 * Hands the delivered object to calculateCacheSize. The cast throws unless the object is an i_2 or
 * null.
 */
final class SettingLoadAction implements c_2.a_2 {
    private final SettingActivity activity;

    private SettingLoadAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static c_2.a_2 create(SettingActivity activity) {
        return new SettingLoadAction(activity);
    }

    @Override
    public void call(Object obj) {
        this.activity.calculateCacheSize((i_2) obj);
    }
}
