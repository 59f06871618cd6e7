package com.zj.mobile.bingo.ui;


/**
 * Runnable that passes the title captured at creation to setTitle on the WebViewActivity$13 owner.
 */
final class WebViewTitleTask implements Runnable {
    private final WebViewActivity$13 owner;
    private final String title;

    private WebViewTitleTask(WebViewActivity$13 owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    public static Runnable create(WebViewActivity$13 owner, String title) {
        return new WebViewTitleTask(owner, title);
    }

    @Override
    public void run() {
        owner.setTitle(title);
    }
}
