package com.zj.mobile.bingo.ui;


import rx.b.a_2;

/**
 * Stateless shared instance. It calls the static ignoreClearCompleted and needs no activity.
 */
final class SettingRefreshAction implements a_2 {
    private static final SettingRefreshAction instance = new SettingRefreshAction();

    private SettingRefreshAction() {
    }

    public static a_2 getInstance() {
        return instance;
    }

    @Override
    public void call() {
        SettingActivity.ignoreClearCompleted();
    }
}
