package com.zj.mobile.bingo.ui;


import rx.b.b_2;

final class SettingUpdateAction implements b_2 {
    private final SettingActivity activity;

    private SettingUpdateAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static b_2 create(SettingActivity activity) {
        return new SettingUpdateAction(activity);
    }

    @Override
    public void call(Object obj) {
        // obj goes through uncast, so onCacheCleared receives whatever type is emitted.
        this.activity.onCacheCleared(obj);
    }
}
