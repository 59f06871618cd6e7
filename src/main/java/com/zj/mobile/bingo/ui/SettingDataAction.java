package com.zj.mobile.bingo.ui;


import rx.c_2;
import rx.i_2;

final class SettingDataAction implements c_2.a_2 {
    private final SettingActivity activity;

    private SettingDataAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static c_2.a_2 create(SettingActivity activity) {
        return new SettingDataAction(activity);
    }

    @Override
    public void call(Object obj) {
        // Hands the delivered object to deleteCacheFiles. The cast throws unless obj is an i_2 or
        // null.
        this.activity.deleteCacheFiles((i_2) obj);
    }
}
