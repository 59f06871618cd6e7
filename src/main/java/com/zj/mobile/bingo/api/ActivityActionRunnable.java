/*
 * Packages a deferred call to the dispatcher's showAlertDialog: create captures the dispatcher, a
 * tag string and an activity, and each run passes that same tag and activity through unchanged, so
 * the alert can be raised later by whoever executes the Runnable.
 */
package com.zj.mobile.bingo.api;

import android.app.Activity;

final class ActivityActionRunnable
implements Runnable {
    private final MessageDispatcher owner;
    private final String tag;
    private final Activity activity;

    private ActivityActionRunnable(MessageDispatcher messageDispatcher, String string, Activity activity) {
        this.owner = messageDispatcher;
        this.tag = string;
        this.activity = activity;
    }

    public static Runnable create(MessageDispatcher messageDispatcher, String string, Activity activity) {
        return new ActivityActionRunnable(messageDispatcher, string, activity);
    }

    @Override
    public void run() {
        this.owner.showAlertDialog(this.tag, this.activity);
    }
}
