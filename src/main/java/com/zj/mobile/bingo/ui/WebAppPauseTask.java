/*
 * Runnable that calls goBackOrFinish on the captured WebViewActivity.WebAppInterface when run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppPauseTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;

    private WebAppPauseTask(WebViewActivity.WebAppInterface bridge) {
        this.bridge = bridge;
    }

    /**
     * With only the bridge stored, every run makes the identical call.
     */
    public static Runnable create(WebViewActivity.WebAppInterface bridge) {
        return new WebAppPauseTask(bridge);
    }

    @Override
    public void run() {
        bridge.goBackOrFinish();
    }
}
