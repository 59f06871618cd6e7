/*
 * Packages a call to MySearchNewActivity.openWebUrl with three strings captured up front, so the
 * call can run later on whatever executes the Runnable.
 */
package com.zj.mobile.bingo.ui;

final class DelayedSearchRunnable implements Runnable {
    private final MySearchNewActivity activity;
    private final String text1;
    private final String text2;
    private final String text3;

    private DelayedSearchRunnable(MySearchNewActivity activity, String text1, String text2, String text3) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    public static Runnable create(MySearchNewActivity activity, String text1, String text2, String text3) {
        return new DelayedSearchRunnable(activity, text1, text2, text3);
    }

    @Override
    public void run() {
        // The three strings are passed in the order they were given to create.
        activity.openWebUrl(text1, text2, text3);
    }
}
