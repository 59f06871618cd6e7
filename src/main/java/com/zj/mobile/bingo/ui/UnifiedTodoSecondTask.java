/*
 * Runnable that calls onOrderUpdateFailed on the OrderUpdateErrorListener given at creation, each
 * time it is run.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoSecondTask implements Runnable {
    private final UnifiedTodoActivity.OrderUpdateErrorListener listener;

    private UnifiedTodoSecondTask(UnifiedTodoActivity.OrderUpdateErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new task on each call.
     */
    public static Runnable create(UnifiedTodoActivity.OrderUpdateErrorListener listener) {
        return new UnifiedTodoSecondTask(listener);
    }

    @Override
    public void run() {
        this.listener.onOrderUpdateFailed();
    }
}
