/*
 * Runnable that, when run, calls loadRightToken on the captured LoginListener with the message
 * fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoActivity7LoadTask implements Runnable {
    private final LoginListener owner;
    private final String message;

    private UnifiedTodoActivity7LoadTask(LoginListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public static Runnable create(LoginListener owner, String message) {
        return new UnifiedTodoActivity7LoadTask(owner, message);
    }

    @Override
    public void run() {
        // Every run repeats the same call with the same message; the task keeps no state that
        // would stop it from running again.
        owner.loadRightToken(message);
    }
}
