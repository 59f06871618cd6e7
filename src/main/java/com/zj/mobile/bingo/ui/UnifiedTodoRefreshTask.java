/*
 * Runnable that calls the activity's finishToLogin when run. It holds only the activity it was
 * built with.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoRefreshTask implements Runnable {
    private final UnifiedTodoActivity activity;

    private UnifiedTodoRefreshTask(UnifiedTodoActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(UnifiedTodoActivity activity) {
        return new UnifiedTodoRefreshTask(activity);
    }

    @Override
    public void run() {
        this.activity.finishToLogin();
    }
}
