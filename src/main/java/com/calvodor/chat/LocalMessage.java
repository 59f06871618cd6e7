package com.calvodor.chat;

/**
 * Text made on this phone for a chat (e.g. an app notice shown as a message from sender); it is
 * stored, never sent.
 */
public class LocalMessage extends RKCloudChatBaseMessage {

    public LocalMessage() {
    }

    /**
     * @param sender the chat and sender of the message
     * @param content the text
     * @param uid serial number of the message
     */
    public static LocalMessage create(String sender, String content, String uid) {
        LocalMessage msg = new LocalMessage();
        msg.initSend(sender);
        msg.sender = sender;
        msg.msgSerialNum = uid;
        msg.content = content;
        msg.direction = MessageDirection.RECEIVE;
        msg.status = MessageStatus.RECEIVE_RECEIVED;
        return msg;
    }

    @Override
    public String getType() {
        return "LOCAL_TEXT";
    }
}
