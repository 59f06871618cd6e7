package com.zj.mobile.bingo.ui;


/**
 * Runnable that calls show on the captured WebViewActivity$12 instance when run.
 */
final class WebViewShowTask implements Runnable {
    private final WebViewActivity$12 owner;

    private WebViewShowTask(WebViewActivity$12 owner) {
        this.owner = owner;
    }

    public static Runnable create(WebViewActivity$12 owner) {
        return new WebViewShowTask(owner);
    }

    @Override
    public void run() {
        owner.show();
    }
}
