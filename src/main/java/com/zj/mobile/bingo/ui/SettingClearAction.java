/*
 * Action1 that calls the activity's showClearConfirmDialog with each emitted value cast to Void.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SettingClearAction implements Action1 {
    private final SettingActivity activity;

    private SettingClearAction(SettingActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(SettingActivity activity) {
        return new SettingClearAction(activity);
    }

    @Override
    public void call(Object obj) {
        // Non-null values throw at the Void cast.
        this.activity.showClearConfirmDialog((Void) obj);
    }
}
