/*
 * Runnable that passes the string stored as id to setPageTitle on the captured
 * WebViewActivity.WebAppInterface when run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppEnableTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String id;

    private WebAppEnableTask(WebViewActivity.WebAppInterface bridge, String id) {
        this.bridge = bridge;
        this.id = id;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String id) {
        return new WebAppEnableTask(bridge, id);
    }

    @Override
    public void run() {
        // The argument is the id captured at creation, unchanged.
        bridge.setPageTitle(id);
    }
}
