/*
 * Click handler for a conversation row. It stores the row's matched messages, chat and display
 * name when the row is bound, and on click passes them with the clicked view to the adapter's
 * openChatDetail.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.calvodor.chat.RKCloudChatBaseChat;

import java.util.List;

final class ChatOpenClickListener implements View.OnClickListener {
    private final ChatSearchAdapter adapter;
    private final List messages;
    private final RKCloudChatBaseChat chat;
    private final String conversationName;

    private ChatOpenClickListener(ChatSearchAdapter adapter,
        final List messages, final RKCloudChatBaseChat chat, String conversationName) {
        this.adapter = adapter;
        this.messages = messages;
        this.chat = chat;
        this.conversationName = conversationName;
    }

    /**
     * A new instance is made on each bind, so a recycled row view opens the chat it currently
     * shows rather than an earlier one.
     */
    public static View.OnClickListener create(ChatSearchAdapter adapter, List messages,
        RKCloudChatBaseChat chat, String conversationName) {
        return new ChatOpenClickListener(adapter, messages, chat, conversationName);
    }

    @Override
    public void onClick(View v) {
        adapter.openChatDetail(messages, chat, conversationName, v);
    }

}
