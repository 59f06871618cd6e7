package com.zj.mobile.bingo.ui;


import rx.b.b_2;

final class SettingFailureAction implements b_2 {
    private static final SettingFailureAction instance = new SettingFailureAction();

    private SettingFailureAction() {
    }

    public static b_2 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item makes this cast throw before ignoreClearError runs.
        SettingActivity.ignoreClearError((Throwable) obj);
    }
}
