/*
 * Defers one call to the owner's callbackHandler, carrying an int index and an untyped payload
 * until the Runnable runs.
 */
package com.calvodor.chat.demo;

final class DeferredCall implements Runnable {
    private final ChatManager owner;
    private final int index;
    private final Object payload;

    private DeferredCall(ChatManager owner, int index, Object payload) {
        this.owner = owner;
        this.index = index;
        this.payload = payload;
    }

    public static Runnable create(ChatManager owner, int index, Object payload) {
        return new DeferredCall(owner, index, payload);
    }

    @Override
    public void run() {
        // Index and payload pass through unchanged; what they select is decided by
        // callbackHandler.
        owner.callbackHandler(index, payload);
    }
}
