/*
 * Runnable whose every run calls the captured dispatcher's sendMainMessage, so that call can be
 * scheduled or posted elsewhere.
 */
package com.zj.mobile.bingo.api;

final class RefreshRunnable
implements Runnable {
    private final MessageDispatcher owner;

    private RefreshRunnable(MessageDispatcher messageDispatcher) {
        this.owner = messageDispatcher;
    }

    public static Runnable create(MessageDispatcher messageDispatcher) {
        return new RefreshRunnable(messageDispatcher);
    }

    @Override
    public void run() {
        this.owner.sendMainMessage();
    }
}
