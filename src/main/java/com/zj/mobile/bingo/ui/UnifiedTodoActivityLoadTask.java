/*
 * Runnable that, when run, calls loadRightToken on the captured TokenLoginListener with the
 * message fixed at creation.
 */
package com.zj.mobile.bingo.ui;


final class UnifiedTodoActivityLoadTask implements Runnable {
    private final TokenLoginListener owner;
    private final String message;

    private UnifiedTodoActivityLoadTask(TokenLoginListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Same shape as UnifiedTodoActivity7LoadTask, but it is bound to a TokenLoginListener rather
     * than a LoginListener.
     */
    public static Runnable create(TokenLoginListener owner, String message) {
        return new UnifiedTodoActivityLoadTask(owner, message);
    }

    @Override
    public void run() {
        owner.loadRightToken(message);
    }
}
