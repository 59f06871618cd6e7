package com.calvodor.sdkbase;

/**
 * Progress of a running request (upload percent).
 */
public class MessageEvent {
    public int type;
    public String requestId;
    public int progress;

    public MessageEvent(int type, String requestId, int progress) {
        this.type = type;
        this.requestId = requestId;
        this.progress = progress;
    }
}
