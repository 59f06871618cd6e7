/*
 * Runnable that, when run, calls callLoginTokenCallback on WebViewActivity.WebAppInterface with
 * the id fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class WebAppFocusTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String id;

    private WebAppFocusTask(WebViewActivity.WebAppInterface bridge, String id) {
        this.bridge = bridge;
        this.id = id;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String id) {
        return new WebAppFocusTask(bridge, id);
    }

    @Override
    public void run() {
        // The same stored id is passed on every run.
        bridge.callLoginTokenCallback(id);
    }
}
