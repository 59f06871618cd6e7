/*
 * Bridges ActivityTracker to the dispatcher's showAlertOnActivity: create fixes a tag string, and
 * each activity later delivered to onActivity is passed on with that same tag, so the alert
 * targets whichever activity the tracker reports.
 */
package com.zj.mobile.bingo.api;

import android.app.Activity;

import com.zj.mobile.login.ActivityTracker;

final class ActivityStartCallback
implements ActivityTracker.ActivityCallback {
    private final MessageDispatcher owner;
    private final String tag;

    private ActivityStartCallback(MessageDispatcher messageDispatcher, String string) {
        this.owner = messageDispatcher;
        this.tag = string;
    }

    public static ActivityTracker.ActivityCallback create(MessageDispatcher messageDispatcher, String string) {
        return new ActivityStartCallback(messageDispatcher, string);
    }

    @Override
    public void onActivity(Activity activity) {
        this.owner.showAlertOnActivity(this.tag, activity);
    }
}
