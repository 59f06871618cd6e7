/*
 * Adapts MessageDispatcher to ActivityTracker's callback interface: each activity the tracker
 * hands to onActivity is forwarded to scheduleMeetingCheck on the dispatcher captured by create,
 * and no other state is kept.
 */
package com.zj.mobile.bingo.api;

import android.app.Activity;

import com.zj.mobile.login.ActivityTracker;

final class ActivityResumeCallback
implements ActivityTracker.ActivityCallback {
    private final MessageDispatcher owner;

    private ActivityResumeCallback(MessageDispatcher messageDispatcher) {
        this.owner = messageDispatcher;
    }

    public static ActivityTracker.ActivityCallback create(MessageDispatcher messageDispatcher) {
        return new ActivityResumeCallback(messageDispatcher);
    }

    @Override
    public void onActivity(Activity activity) {
        this.owner.scheduleMeetingCheck(activity);
    }
}
