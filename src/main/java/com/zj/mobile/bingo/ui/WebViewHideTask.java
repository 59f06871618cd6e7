package com.zj.mobile.bingo.ui;


/**
 * Runnable that calls hide on the captured WebViewActivity$11 instance when run.
 */
final class WebViewHideTask implements Runnable {
    private final WebViewActivity$11 owner;

    private WebViewHideTask(WebViewActivity$11 owner) {
        this.owner = owner;
    }

    public static Runnable create(WebViewActivity$11 owner) {
        return new WebViewHideTask(owner);
    }

    @Override
    public void run() {
        owner.hide();
    }
}
