/*
 * Detects when the app as a whole leaves or returns to the foreground by counting started
 * activities through application-wide lifecycle callbacks. start() must be called from a page that
 * is already visible, because it seeds the count with that page before registering. After that,
 * each onActivityStarted adds one and each onActivityStopped removes one. onForeground fires on
 * the step up to 1 and onBackground on reaching 0. stop() unregisters but leaves the count alone,
 * and the next start() resets it to 1.
 */
package com.zj.mobile.bingo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 监听应用进入后台/回到前台:统计已启动(onStart)的页面数,减到0即进入后台
 */
public class BackgroundWatcher implements Application.ActivityLifecycleCallbacks {

    public interface Callback {
        void onBackground();

        void onForeground();
    }

    private final Application application;
    private Callback callback;
    private boolean started = false;
    private int startedCount = 0;

    public BackgroundWatcher(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 开始监听,在页面可见时调用,当前页面记为一个已启动的页面;重复调用无效果
     */
    public void start() {
        if (!started) {
            started = true;
            // Seeded with the calling page, whose own onActivityStarted already happened before
            // registration. Example: page A calls start (1), page B starts (2), A stops (1), so no
            // callback fires. Seeded with 0, B's start would instead fire onForeground at 1 and
            // A's stop would then fire onBackground at 0.
            startedCount = 1;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && callback != null) {
            callback.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so an unmatched stop cannot push the count below zero; any stop that leaves the
        // count at 0 still reaches the onBackground check below.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0 && callback != null) {
            callback.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
