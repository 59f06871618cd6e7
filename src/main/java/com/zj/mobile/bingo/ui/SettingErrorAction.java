package com.zj.mobile.bingo.ui;


import rx.b.b_2;

final class SettingErrorAction implements b_2 {
    private static final SettingErrorAction instance = new SettingErrorAction();

    private SettingErrorAction() {
    }

    public static b_2 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item throws ClassCastException here, before ignoreCalcError runs.
        SettingActivity.ignoreCalcError((Throwable) obj);
    }
}
