package com.zj.mobile.bingo.ui;


/**
 * Runnable that passes the url captured at creation to loadInPage on the WebViewActivity.BridgeCallback owner.
 */
final class WebViewLoadUrlTask implements Runnable {
    private final WebViewActivity.BridgeCallback owner;
    private final String url;

    private WebViewLoadUrlTask(WebViewActivity.BridgeCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public static Runnable create(WebViewActivity.BridgeCallback owner, String url) {
        return new WebViewLoadUrlTask(owner, url);
    }

    @Override
    public void run() {
        owner.loadInPage(url);
    }
}
