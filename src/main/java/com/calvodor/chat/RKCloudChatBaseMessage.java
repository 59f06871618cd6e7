package com.calvodor.chat;

import java.io.Serializable;

/**
 * A chat message as the chat engine stores it (table rkcloud_chat_msgs) and the screens show it.
 * Subclasses give the type ("TEXT", "IMAGE", ...), which is also the type column of the table.
 */
public abstract class RKCloudChatBaseMessage implements Serializable {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum MessageStatus {
        SEND_SENDING, SEND_SENDED, SEND_FAILED, RECEIVE_RECEIVED, RECEIVE_DOWNING, RECEIVE_DOWNED,
        RECEIVE_DOWNFAILED, READED, MESSAGE_REVOKE
    }

    /** client-made unique id of the message */
    public String msgSerialNum;
    /** SINGLE or GROUP */
    public String chatType;
    public String chatId;
    public String sender;
    public String content;
    public String extension;
    public String fileName;
    public String filePath;
    public String thumbPath;
    public long fileId;
    public long thumbFileId;
    public long fileSize;
    public int duration;
    public int width;
    public int height;
    /** row id (_id) in the message table; -1 until stored */
    public long msgId = -1;
    /** message time in seconds; -1 when not set */
    public long msgTime = -1;
    /** time the row was made, in milliseconds; -1 when not set */
    public long createdTime = -1;
    public long serverTime;
    public long syncSl;
    public int isHistory;
    public String extraColumn1;
    public int extraColumn2;
    public int extraColumn3;
    public String customReceipt;
    public String msgSummary;
    public MessageStatus status;
    public MessageDirection direction;

    protected RKCloudChatBaseMessage() {
    }

    /**
     * Fills the fields that every message built on this side has: the target chat, the sender
     * (the logged-in user's chat id, the uid the chat server answered), a new serial number,
     * SEND_SENDING, and the time now.
     */
    protected void initSend(String targetId) {
        chatId = targetId;
        sender = com.calvodor.sdkbase.message.SdkSession.getUserId();
        msgSerialNum = java.util.UUID.randomUUID().toString().replace("-", "");
        direction = MessageDirection.SEND;
        status = MessageStatus.SEND_SENDING;
        createdTime = System.currentTimeMillis();
        msgTime = createdTime / 1000;
    }

    /**
     * Fills the fields of a message received from the server.
     */
    protected void initReceived(String targetId, String sender, String serialNum, long time) {
        this.chatId = targetId;
        this.sender = sender;
        this.msgSerialNum = serialNum;
        this.direction = MessageDirection.RECEIVE;
        this.status = MessageStatus.RECEIVE_RECEIVED;
        this.msgTime = time;
        this.serverTime = time;
        this.createdTime = System.currentTimeMillis();
    }

    /** type name stored in the type column */
    public abstract String getType();

    public String getMsgSerialNum() {
        return msgSerialNum;
    }

    public String getChatId() {
        return chatId;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getExtension() {
        return extension;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getMessageId() {
        return msgId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setSummary(String summary) {
        this.msgSummary = summary;
    }

    public String getCustomReceipt() {
        return customReceipt;
    }

    public String getExtraColumn1() {
        return extraColumn1;
    }

    /**
     * Extra SQL appended to the queries around this message; plain messages add none.
     */
    public String getQueryCondition() {
        return "";
    }
}
