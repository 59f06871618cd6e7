package com.zj.mobile.bingo.ui;


/**
 * Runnable that passes the url captured at creation to loadUrl on the WebViewActivity$15 owner.
 */
final class WebViewLoadUrlTask implements Runnable {
    private final WebViewActivity$15 owner;
    private final String url;

    private WebViewLoadUrlTask(WebViewActivity$15 owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public static Runnable create(WebViewActivity$15 owner, String url) {
        return new WebViewLoadUrlTask(owner, url);
    }

    @Override
    public void run() {
        owner.loadUrl(url);
    }
}
