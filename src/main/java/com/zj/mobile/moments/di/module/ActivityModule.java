/*
 * Holds the Activity a per-screen injector was created for.
 */
package com.zj.mobile.moments.di.module;

import android.app.Activity;

public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }
}
