/*
 * Runnable that calls goBackOrFinish on the captured UnifiedTodoActivity.WebAppInterface when run.
 */
package com.zj.mobile.bingo.ui;


final class WebAppReloadTask implements Runnable {
    private final UnifiedTodoActivity.WebAppInterface bridge;

    private WebAppReloadTask(UnifiedTodoActivity.WebAppInterface bridge) {
        this.bridge = bridge;
    }

    /**
     * This matches WebAppPauseTask, but it is bound to UnifiedTodoActivity's bridge type.
     */
    public static Runnable create(UnifiedTodoActivity.WebAppInterface bridge) {
        return new WebAppReloadTask(bridge);
    }

    @Override
    public void run() {
        bridge.goBackOrFinish();
    }
}
