/*
 * Runnable that, when run, calls dismissMessage on WebViewActivity.WebAppInterface with the
 * message fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class WebAppDismissTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String message;

    private WebAppDismissTask(WebViewActivity.WebAppInterface bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String message) {
        return new WebAppDismissTask(bridge, message);
    }

    @Override
    public void run() {
        // Every run passes the same stored message, so running the task twice repeats the same
        // dismissMessage call.
        bridge.dismissMessage(message);
    }
}
