/*
 * Runnable that, when run, calls checkTimeout on the captured PageTimeoutTask with the WebView and
 * Timer fixed at creation.
 */
package com.zj.mobile.bingo.ui;

import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

final class WebViewTimerTask implements Runnable {
    private final PageTimeoutTask owner;
    private final WebView view;
    private final Timer timer;

    private WebViewTimerTask(PageTimeoutTask owner, WebView view, Timer timer) {
        this.owner = owner;
        this.view = view;
        this.timer = timer;
    }

    public static Runnable create(PageTimeoutTask owner, WebView view, Timer timer) {
        return new WebViewTimerTask(owner, view, timer);
    }

    @Override
    public void run() {
        // The owner receives the same view and timer given to create; this task itself neither
        // schedules nor cancels the Timer.
        owner.checkTimeout(view, timer);
    }
}
