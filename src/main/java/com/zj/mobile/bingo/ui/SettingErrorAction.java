/*
 * Shared, stateless Action1 that casts each emitted value to Throwable and passes it to the static
 * SettingActivity.ignoreCalcError.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action1;

final class SettingErrorAction implements Action1 {
    private static final SettingErrorAction instance = new SettingErrorAction();

    private SettingErrorAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        SettingActivity.ignoreCalcError((Throwable) obj);
    }
}
