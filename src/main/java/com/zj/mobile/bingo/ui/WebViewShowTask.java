package com.zj.mobile.bingo.ui;


/**
 * Runnable that calls show on the captured WebViewActivity.TitleBar instance when run.
 */
final class WebViewShowTask implements Runnable {
    private final WebViewActivity.TitleBar owner;

    private WebViewShowTask(WebViewActivity.TitleBar owner) {
        this.owner = owner;
    }

    public static Runnable create(WebViewActivity.TitleBar owner) {
        return new WebViewShowTask(owner);
    }

    @Override
    public void run() {
        owner.show();
    }
}
