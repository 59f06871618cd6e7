package com.zj.mobile.bingo.ui;


/**
 * Runnable that calls hide on the captured WebViewActivity.TitleBar instance when run.
 */
final class WebViewHideTask implements Runnable {
    private final WebViewActivity.TitleBar owner;

    private WebViewHideTask(WebViewActivity.TitleBar owner) {
        this.owner = owner;
    }

    public static Runnable create(WebViewActivity.TitleBar owner) {
        return new WebViewHideTask(owner);
    }

    @Override
    public void run() {
        owner.hide();
    }
}
