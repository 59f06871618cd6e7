package com.calvodor.chat.listener;

import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.List;
import java.util.Map;

/**
 * Told of received messages and of changes to stored messages.
 */
public interface MessageListener {
    void onNewMessage(RKCloudChatBaseChat chat, RKCloudChatBaseMessage message);

    void onNewMessages(Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> messages);

    /** status or content of the message with this serial number changed */
    void onMsgChanged(String msgSerialNum);
}
