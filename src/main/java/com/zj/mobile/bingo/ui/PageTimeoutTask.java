/*
 * Runs once on a Timer thread and hops to the UI thread through WebViewTimerTask before touching
 * the WebView, since WebView calls belong on the UI thread.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.zj.mobile.bingo.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页加载计时(WebViewActivity 在页面开始加载时启动):到时仍未加载完则停止加载并提示
 */
final class PageTimeoutTask extends TimerTask {
    private final Activity activity;
    private final WebView view;
    private final Timer timer;

    PageTimeoutTask(Activity activity, WebView view, Timer timer) {
        this.activity = activity;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(WebViewTimerTask.create(this, view, timer));
    }

    void checkTimeout(WebView view, Timer timer) {
        // Cancelling first stops the timer from firing again. Progress below 100 means the page
        // has not finished, so loading is stopped.
        timer.cancel();
        if (view.getProgress() < 100) {
            view.stopLoading();
            ToastUtil.showToast("网页加载超时");
        }
    }
}
