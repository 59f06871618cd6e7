/*
 * Builds text messages to send, or from the server with its @-mention value, and exposes that
 * value through two getters.
 */
package com.calvodor.chat;

/**
 * Text message; in a group it may name members to remind (@).
 */
public class TextMessage extends RKCloudChatBaseMessage {
    /** an unsent draft shown as the chat's last message */
    public boolean isDraft = false;
    /**
     * atUser and remind always hold the same value here, because buildServerMsg and setAtUser each
     * write both.
     */
    private String atUser;
    private String remind;

    public TextMessage() {
    }

    public static TextMessage buildMsg(String targetId, String text) {
        TextMessage msg = new TextMessage();
        msg.initSend(targetId);
        msg.content = text;
        return msg;
    }

    public static TextMessage buildServerMsg(String targetId, String sender, String serialNum, String text, String remind, long time) {
        TextMessage msg = new TextMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.content = text;
        msg.remind = remind;
        msg.atUser = remind;
        return msg;
    }

    @Override
    public String getType() {
        return "TEXT";
    }

    /**
     * No builder here sets isDraft, so it stays false unless the public field is set directly.
     */
    public boolean isDraft() {
        return isDraft;
    }

    public String getAtUser() {
        return atUser;
    }

    public void setAtUser(String atUser) {
        this.atUser = atUser;
        this.remind = atUser;
    }

    public String getRemind() {
        return remind;
    }
}
