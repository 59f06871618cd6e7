/*
 * Runnable that calls scanQRCode on the captured WebViewActivity.WebAppInterface when run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppStopTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;

    private WebAppStopTask(WebViewActivity.WebAppInterface bridge) {
        this.bridge = bridge;
    }

    /**
     * With only the bridge stored, every run makes the same call.
     */
    public static Runnable create(WebViewActivity.WebAppInterface bridge) {
        return new WebAppStopTask(bridge);
    }

    @Override
    public void run() {
        bridge.scanQRCode();
    }
}
