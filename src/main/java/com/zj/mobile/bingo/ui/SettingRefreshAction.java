/*
 * Stateless Action0; its one eagerly built instance calls the static
 * SettingActivity.ignoreClearCompleted whenever it runs.
 */
package com.zj.mobile.bingo.ui;


import rx.functions.Action0;

final class SettingRefreshAction implements Action0 {
    private static final SettingRefreshAction instance = new SettingRefreshAction();

    private SettingRefreshAction() {
    }

    public static Action0 getInstance() {
        return instance;
    }

    @Override
    public void call() {
        SettingActivity.ignoreClearCompleted();
    }
}
