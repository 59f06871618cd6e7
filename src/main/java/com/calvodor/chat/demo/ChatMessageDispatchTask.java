/*
 * Wraps one chat-and-message pair as a Runnable so the owner's dispatchChatMessage call can run
 * later, on whatever thread or handler the task is posted to.
 */
package com.calvodor.chat.demo;

import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

final class ChatMessageDispatchTask implements Runnable {
    private final ChatManager owner;
    private final RKCloudChatBaseChat target;
    private final RKCloudChatBaseMessage msg;

    private ChatMessageDispatchTask(ChatManager owner, RKCloudChatBaseChat target, RKCloudChatBaseMessage msg) {
        this.owner = owner;
        this.target = target;
        this.msg = msg;
    }

    /**
     * The factory hides the constructor and hands back a plain Runnable; the three references are
     * held as given until run.
     */
    public static Runnable create(ChatManager owner, RKCloudChatBaseChat target, RKCloudChatBaseMessage msg) {
        return new ChatMessageDispatchTask(owner, target, msg);
    }

    @Override
    public void run() {
        owner.dispatchChatMessage(target, msg);
    }
}
