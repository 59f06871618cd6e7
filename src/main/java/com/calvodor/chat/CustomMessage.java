/*
 * Builds custom messages whose content string is carried as given, either for sending through
 * buildMsg or from a received server message through buildServerMsg.
 */
package com.calvodor.chat;

/**
 * Message whose content is JSON the app defines (cards, service menus, ...).
 */
public class CustomMessage extends RKCloudChatBaseMessage {
    private String notifyText;

    public CustomMessage() {
    }

    public static CustomMessage buildMsg(String targetId, String content) {
        CustomMessage msg = new CustomMessage();
        msg.initSend(targetId);
        msg.content = content;
        return msg;
    }

    public static CustomMessage buildServerMsg(String targetId, String sender, String serialNum, String content, long time) {
        CustomMessage msg = new CustomMessage();
        msg.initReceived(targetId, sender, serialNum, time);
        msg.content = content;
        return msg;
    }

    /**
     * Sets both the notice text and the summary, so getMsgSummary returns the same text; a later
     * setSummary changes only the summary, not getNotifyText.
     */
    public void setNotifyText(String notifyText) {
        this.notifyText = notifyText;
        this.msgSummary = notifyText;
    }

    public String getNotifyText() {
        return notifyText;
    }

    @Override
    public String getType() {
        return "CUSTOM";
    }
}
