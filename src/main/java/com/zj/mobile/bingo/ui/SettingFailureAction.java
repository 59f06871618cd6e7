/*
 * Shared, stateless Action1 that casts each value to Throwable and hands it to the static
 * SettingActivity.ignoreClearError; values of other types throw ClassCastException.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SettingFailureAction implements Action1 {
    private static final SettingFailureAction instance = new SettingFailureAction();

    private SettingFailureAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        SettingActivity.ignoreClearError((Throwable) obj);
    }
}
