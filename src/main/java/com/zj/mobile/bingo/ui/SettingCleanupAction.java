package com.zj.mobile.bingo.ui;


import rx.b.a_2;

/**
 * Stateless shared instance forwarding to the static ignoreCalcCompleted; it holds no activity.
 */
final class SettingCleanupAction implements a_2 {
    private static final SettingCleanupAction instance = new SettingCleanupAction();

    private SettingCleanupAction() {
    }

    public static a_2 getInstance() {
        return instance;
    }

    @Override
    public void call() {
        SettingActivity.ignoreCalcCompleted();
    }
}
