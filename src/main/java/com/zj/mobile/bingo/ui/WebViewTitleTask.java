package com.zj.mobile.bingo.ui;


/**
 * Runnable that passes the title captured at creation to setTitle on the WebViewActivity.ChromeClient owner.
 */
final class WebViewTitleTask implements Runnable {
    private final WebViewActivity.ChromeClient owner;
    private final String title;

    private WebViewTitleTask(WebViewActivity.ChromeClient owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    public static Runnable create(WebViewActivity.ChromeClient owner, String title) {
        return new WebViewTitleTask(owner, title);
    }

    @Override
    public void run() {
        owner.setTitle(title);
    }
}
