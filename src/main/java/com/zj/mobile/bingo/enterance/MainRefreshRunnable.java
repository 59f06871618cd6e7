/*
 * Waits until the task runs to call the given MainActivity's initSession.
 */
package com.zj.mobile.bingo.enterance;

final class MainRefreshRunnable implements Runnable {
    private final MainActivity activity;

    private MainRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Each call makes a new task tied to the activity passed in.
     */
    public static Runnable create(MainActivity mainActivity) {
        return new MainRefreshRunnable(mainActivity);
    }

    @Override
    public void run() {
        this.activity.initSession();
    }
}
