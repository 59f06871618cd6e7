/*
 * Stateless Action0 whose single shared instance calls the static
 * SettingActivity.ignoreCalcCompleted each time it runs.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action0;

final class SettingCleanupAction implements Action0 {
    private static final SettingCleanupAction instance = new SettingCleanupAction();

    private SettingCleanupAction() {
    }

    public static Action0 getInstance() {
        return instance;
    }

    @Override
    public void call() {
        SettingActivity.ignoreCalcCompleted();
    }
}
