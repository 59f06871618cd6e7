/*
 * Runnable that calls onOrderUpdated on the OrderUpdateListener captured at creation, once per
 * run.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoFirstTask implements Runnable {
    private final UnifiedTodoActivity.OrderUpdateListener listener;

    private UnifiedTodoFirstTask(UnifiedTodoActivity.OrderUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new task on each call.
     */
    public static Runnable create(UnifiedTodoActivity.OrderUpdateListener listener) {
        return new UnifiedTodoFirstTask(listener);
    }

    @Override
    public void run() {
        this.listener.onOrderUpdated();
    }
}
