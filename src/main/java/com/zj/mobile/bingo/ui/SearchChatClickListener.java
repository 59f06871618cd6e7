/*
 * Click listener that binds one RKCloudChatBaseChat to a SearchActivity.SearchItemHandler. On
 * click, it calls onChatClick with that chat and the clicked view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;


@NBSInstrumented
final class SearchChatClickListener implements View.OnClickListener {
    private final SearchActivity.SearchItemHandler handler;
    private final RKCloudChatBaseChat chat;

    private SearchChatClickListener(SearchActivity.SearchItemHandler handler, RKCloudChatBaseChat chat) {
        this.handler = handler;
        this.chat = chat;
    }

    public static View.OnClickListener create(SearchActivity.SearchItemHandler handler, RKCloudChatBaseChat chat) {
        return new SearchChatClickListener(handler, chat);
    }

    @Override
    public void onClick(View view) {
        // Trace entry comes first and exit comes last, so the handler call runs between them; exit
        // is reached only if onChatClick returns normally.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.handler.onChatClick(this.chat, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
