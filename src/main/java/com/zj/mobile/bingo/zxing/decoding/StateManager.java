/*
 * Finishes the activity after five minutes without an onActivity() call, using one delayed
 * Runnable on the main looper that each call cancels and posts again. No timer runs while paused.
 * onResume() restarts the full delay, and shutdown() cancels it without touching the paused flag.
 */
package com.zj.mobile.bingo.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描页面无操作 5 分钟后自动关闭，以免相机一直开着耗电；每次有操作（onActivity）重新计时
 */
public final class StateManager {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean paused;

    public StateManager(Activity activity) {
        this.activity = activity;
        // The countdown starts as soon as the object is built.
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one pending finish, so the delay restarts from this call.
        handler.removeCallbacks(finishTask);
        if (!paused) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        paused = false;
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
