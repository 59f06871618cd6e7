package com.zj.mobile.bingo.im.model;

import com.google.gson.annotations.SerializedName;
import com.zj.mobile.bingo.im.constants.MessageDirection;

import java.io.Serializable;
import java.util.UUID;

/**
 * A message of a service-number chat, as the message server sends it (push type 32, history) and
 * as the screen adds the user's own messages. msgType: 7 text, 8 picture; moveType is
 * MessageDirection.SEND or RECEIVE.
 */
public class ServiceMessageNew implements Serializable {
    private String id;
    @SerializedName("serviceID")
    private String serviceId;
    @SerializedName("messageType")
    private int msgType;
    @SerializedName("message")
    private String content;
    /** milliseconds */
    private long createTime;
    private int imageWidth;
    private int imageHeight;
    private int moveType = MessageDirection.RECEIVE;
    private int sendStatus = MessageDirection.STATUS_SENT;
    /** the picture in full size (pictures only; content is the small one) */
    private String originUrl;

    /** the user's text to a service number */
    public static ServiceMessageNew buildTextMsg(String serviceId, String text, int msgType) {
        ServiceMessageNew message = buildSend(serviceId, msgType);
        message.content = text;
        return message;
    }

    /** the user's picture to a service number: minUrl is shown, originUrl opened */
    public static ServiceMessageNew buildImgMsg(String serviceId, String minUrl, String originUrl, int msgType, String width, String height) {
        ServiceMessageNew message = buildSend(serviceId, msgType);
        message.content = minUrl;
        message.originUrl = originUrl;
        message.imageWidth = parseInt(width);
        message.imageHeight = parseInt(height);
        return message;
    }

    private static ServiceMessageNew buildSend(String serviceId, int msgType) {
        ServiceMessageNew message = new ServiceMessageNew();
        message.id = UUID.randomUUID().toString().replace("-", "");
        message.serviceId = serviceId;
        message.msgType = msgType;
        message.createTime = System.currentTimeMillis();
        message.moveType = MessageDirection.SEND;
        message.sendStatus = MessageDirection.STATUS_SENDING;
        return message;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getMoveType() {
        return moveType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getOriginUrl() {
        return originUrl;
    }
}
