/*
 * Runnable that, when run, passes the url captured at creation to loginTokenCallback on
 * UnifiedTodoActivity.WebAppInterface.
 */
package com.zj.mobile.bingo.ui;


final class WebAppOpenUrlTask implements Runnable {
    private final UnifiedTodoActivity.WebAppInterface bridge;
    private final String url;

    private WebAppOpenUrlTask(UnifiedTodoActivity.WebAppInterface bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    public static Runnable create(UnifiedTodoActivity.WebAppInterface bridge, String url) {
        return new WebAppOpenUrlTask(bridge, url);
    }

    @Override
    public void run() {
        // The url goes through as stored, and every run passes the same value.
        bridge.loginTokenCallback(url);
    }
}
