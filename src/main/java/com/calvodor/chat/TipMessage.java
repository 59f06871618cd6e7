package com.calvodor.chat;

/**
 * Local notice shown in a chat (member joined, left, ...); never sent.
 */
public class TipMessage extends RKCloudChatBaseMessage {

    public TipMessage() {
    }

    public static TipMessage buildMsg(String targetId, String text, long time) {
        TipMessage msg = new TipMessage();
        msg.initSend(targetId);
        msg.direction = MessageDirection.RECEIVE;
        msg.status = MessageStatus.READED;
        msg.content = text;
        msg.msgTime = time;
        return msg;
    }

    @Override
    public String getType() {
        return "TIP";
    }
}
