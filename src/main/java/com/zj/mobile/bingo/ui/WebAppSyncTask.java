/*
 * Runnable that, when run, calls finishWithResult on WebViewActivity.WebAppInterface with the name
 * and boolean flag fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class WebAppSyncTask implements Runnable {
    private final WebViewActivity.WebAppInterface bridge;
    private final String name;
    private final boolean flag;

    private WebAppSyncTask(WebViewActivity.WebAppInterface bridge, String name, boolean flag) {
        this.bridge = bridge;
        this.name = name;
        this.flag = flag;
    }

    public static Runnable create(WebViewActivity.WebAppInterface bridge, String name, boolean flag) {
        return new WebAppSyncTask(bridge, name, flag);
    }

    @Override
    public void run() {
        // Both arguments come from creation time, so running the task again repeats exactly the
        // same call.
        bridge.finishWithResult(name, flag);
    }
}
