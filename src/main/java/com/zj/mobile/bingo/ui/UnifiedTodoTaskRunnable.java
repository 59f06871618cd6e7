/*
 * Runnable that calls the activity's updateBadge with a string fixed at creation; running it again
 * repeats the call with the same string.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoTaskRunnable implements Runnable {
    private final UnifiedTodoActivity activity;
    private final String value;

    private UnifiedTodoTaskRunnable(UnifiedTodoActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public static Runnable create(UnifiedTodoActivity activity, String value) {
        return new UnifiedTodoTaskRunnable(activity, value);
    }

    @Override
    public void run() {
        this.activity.updateBadge(this.value);
    }
}
