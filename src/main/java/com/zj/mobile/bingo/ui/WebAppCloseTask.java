/*
 * Runnable that calls openCaptureScan on the captured UnifiedTodoActivity.WebAppInterface when
 * run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppCloseTask implements Runnable {
    private final UnifiedTodoActivity.WebAppInterface bridge;

    private WebAppCloseTask(UnifiedTodoActivity.WebAppInterface bridge) {
        this.bridge = bridge;
    }

    /**
     * The only state is the bridge, so every run makes the identical call.
     */
    public static Runnable create(UnifiedTodoActivity.WebAppInterface bridge) {
        return new WebAppCloseTask(bridge);
    }

    @Override
    public void run() {
        bridge.openCaptureScan();
    }
}
