/*
 * Runnable that, when run, calls checkTimeout on the captured WebViewActivity$WebClient$2 with the
 * WebView and Timer fixed at creation.
 */
package com.zj.mobile.bingo.ui;

import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

final class WebViewDelayedLoadTask implements Runnable {
    private final WebViewActivity$WebClient$2 owner;
    private final WebView view;
    private final Timer timer;

    private WebViewDelayedLoadTask(WebViewActivity$WebClient$2 owner, WebView view, Timer timer) {
        this.owner = owner;
        this.view = view;
        this.timer = timer;
    }

    public static Runnable create(WebViewActivity$WebClient$2 owner, WebView view, Timer timer) {
        return new WebViewDelayedLoadTask(owner, view, timer);
    }

    @Override
    public void run() {
        // The same view and timer objects given to create are passed back to the owner; this task
        // does not start, cancel or otherwise touch the Timer itself.
        owner.checkTimeout(view, timer);
    }
}
