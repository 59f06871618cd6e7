/*
 * Action1 that passes each emitted value to the activity's showCacheSize without a cast, so any
 * type, or null, reaches that method.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SettingResultAction implements Action1 {
    private final SettingActivity activity;

    private SettingResultAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(SettingActivity activity) {
        return new SettingResultAction(activity);
    }

    @Override
    public void call(Object obj) {
        this.activity.showCacheSize(obj);
    }
}
