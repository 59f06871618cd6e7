/*
 * Runnable that calls callRightTokenInvalid on the captured WebViewActivity when run.
 */
package com.zj.mobile.bingo.ui;


final class WebViewRefreshTask implements Runnable {
    private final WebViewActivity activity;

    private WebViewRefreshTask(WebViewActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WebViewActivity activity) {
        return new WebViewRefreshTask(activity);
    }

    @Override
    public void run() {
        // With only the activity stored, every run makes the same call.
        activity.callRightTokenInvalid();
    }
}
