package com.zj.mobile.bingo.ui;


import rx.b.b_2;

final class SettingResultAction implements b_2 {
    private final SettingActivity activity;

    private SettingResultAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static b_2 create(SettingActivity activity) {
        return new SettingResultAction(activity);
    }

    @Override
    public void call(Object obj) {
        // obj is passed uncast, so any type check is left to showCacheSize.
        this.activity.showCacheSize(obj);
    }
}
