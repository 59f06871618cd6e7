package com.calvodor.sdkbase.message;

import org.json.JSONObject;

/**
 * A pushed message (type PPM or PPMC): its sender, text and time.
 */
public class PpmMessage extends PushMessage {

    String sender;
    String content;
    long time;

    static PpmMessage fromJson(JSONObject json) {
        PpmMessage message = new PpmMessage();
        message.sender = getStringField(json, "sender");
        message.content = getStringField(json, "content");
        message.time = getLongField(json, "time");
        return message;
    }

    @Override
    public String getContent() {
        return content;
    }
}
