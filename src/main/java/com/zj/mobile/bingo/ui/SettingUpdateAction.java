/*
 * Action1 that hands each emitted value, without a cast, to the activity's onCacheCleared. The
 * instance keeps only the activity reference.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SettingUpdateAction implements Action1 {
    private final SettingActivity activity;

    private SettingUpdateAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(SettingActivity activity) {
        return new SettingUpdateAction(activity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCacheCleared(obj);
    }
}
