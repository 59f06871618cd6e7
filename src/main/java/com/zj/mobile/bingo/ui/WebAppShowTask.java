/*
 * Runnable that, when run, passes the message captured at creation to updateTitle on
 * UnifiedTodoActivity.WebAppInterface.
 */
package com.zj.mobile.bingo.ui;


final class WebAppShowTask implements Runnable {
    private final UnifiedTodoActivity.WebAppInterface bridge;
    private final String message;

    private WebAppShowTask(UnifiedTodoActivity.WebAppInterface bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    public static Runnable create(UnifiedTodoActivity.WebAppInterface bridge, String message) {
        return new WebAppShowTask(bridge, message);
    }

    @Override
    public void run() {
        // The stored message becomes the argument to updateTitle unchanged, and every run passes
        // that same string.
        bridge.updateTitle(message);
    }
}
