/*
 * Pairs a chat record with its list of messages so that a chat history can be passed around as one
 * Serializable object. Serializing it succeeds only if the chat class, the message class and the
 * list implementation are also serializable. The constructor and setters store the references they
 * are given without copying them.
 */
package com.zj.mobile.bingo.bean;

import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 定义的一个中间传值类用来传递聊天记录
 */
public class TempInfo implements Serializable{
    /**
     * chat表信息
     */
    private RKCloudChatBaseChat chatBaseChat;

    /**
     * 聊天的消息集合
     */
    private List<RKCloudChatBaseMessage> chatBaseMessages;

    public TempInfo(RKCloudChatBaseChat chatBaseChat, List<RKCloudChatBaseMessage> chatBaseMessages) {
        this.chatBaseChat = chatBaseChat;
        this.chatBaseMessages = chatBaseMessages;
    }

    public RKCloudChatBaseChat getChatBaseChat() {
        return chatBaseChat;
    }

    public void setChatBaseChat(RKCloudChatBaseChat chatBaseChat) {
        this.chatBaseChat = chatBaseChat;
    }

    public List<RKCloudChatBaseMessage> getChatBaseMessages() {
        return chatBaseMessages;
    }

    public void setChatBaseMessages(List<RKCloudChatBaseMessage> chatBaseMessages) {
        this.chatBaseMessages = chatBaseMessages;
    }
}
