/*
 * Click listener built with a list, a chat object, a name and a title. On a click it passes all
 * four, followed by the clicked view, to the activity's onChatRecordClick, inside
 * NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;

import java.util.List;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchListClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Raw List kept by reference, so items added to or removed from it after creation are visible
     * when the click is handled.
     */
    private final List list;
    private final RKCloudChatBaseChat chat;
    private final String name;
    private final String title;

    private SearchListClickListener(MySearchActivity activity, List list,
            RKCloudChatBaseChat chat, String name, String title) {
        this.activity = activity;
        this.list = list;
        this.chat = chat;
        this.name = name;
        this.title = title;
    }

    public static View.OnClickListener create(MySearchActivity activity, List list,
            RKCloudChatBaseChat chat, String name, String title) {
        return new SearchListClickListener(activity, list, chat, name, title);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The arguments keep the order in which create received them, with the view appended last.
        activity.onChatRecordClick(list, chat, name, title, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
