/*
 * Runnable that, when run, passes the url captured at creation to requestUrl on
 * WebViewActivity.WebAppInterface.
 */
package com.zj.mobile.bingo.ui;


final class WebAppRequestTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String url;

    private WebAppRequestTask(WebViewActivity.WebAppInterface bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String url) {
        return new WebAppRequestTask(bridge, url);
    }

    @Override
    public void run() {
        // Every run sends the same stored url; the task does not change or check it.
        bridge.requestUrl(url);
    }
}
