/*
 * Records the most recently resumed activity through the application lifecycle callbacks and
 * passes each resumed activity to one static listener. The activity is held weakly, so
 * getTopActivity can return null once it is destroyed or collected. All state is static and shared
 * by every instance.
 */
package com.zj.mobile.login;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity on top, registered by ChatApplication. A listener that is set is called with
 * each activity that comes to the front, until its owner clears it.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface ActivityCallback {
        void onActivity(Activity activity);
    }

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static ActivityCallback listener;

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static void setListener(ActivityCallback callback) {
        listener = callback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced on each resume and not cleared on pause, so a paused activity stays on top
        // until another resumes.
        topActivity = new WeakReference<>(activity);
        // Read once into a local, so the null check and the call see the same listener.
        ActivityCallback callback = listener;
        if (callback != null) {
            callback.onActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only if the destroyed activity is the one recorded, so destroying an older
        // activity keeps a newer entry.
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
