/*
 * Runnable that calls the activity's showClearingProgress each time it is run, on whichever thread
 * runs it.
 */
package com.zj.mobile.bingo.ui;


final class SettingUpdateTask implements Runnable {
    private final SettingActivity activity;

    private SettingUpdateTask(SettingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SettingActivity activity) {
        return new SettingUpdateTask(activity);
    }

    @Override
    public void run() {
        this.activity.showClearingProgress();
    }
}
