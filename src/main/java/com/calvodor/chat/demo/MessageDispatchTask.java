/*
 * Carries one message to the owner's dispatchMessage, deferring that call until the Runnable runs
 * on whatever thread it is posted to.
 */
package com.calvodor.chat.demo;

import com.calvodor.chat.RKCloudChatBaseMessage;

final class MessageDispatchTask implements Runnable {
    private final ChatManager owner;
    private final RKCloudChatBaseMessage msg;

    private MessageDispatchTask(ChatManager owner, RKCloudChatBaseMessage msg) {
        this.owner = owner;
        this.msg = msg;
    }

    public static Runnable create(ChatManager owner, RKCloudChatBaseMessage msg) {
        return new MessageDispatchTask(owner, msg);
    }

    @Override
    public void run() {
        owner.dispatchMessage(msg);
    }
}
