/*
 * Binds a list, a chat and two strings to a view. On click it hands them, with the view, to
 * MySearchNewActivity.onChatRecordClick in the same order they were given to create.
 * NBSEventTraceEngine click enter and exit hooks bracket the call so it is traced as one event.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;

import java.util.List;

@NBSInstrumented
final class SearchNewChatClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Raw List held by reference, so its contents at click time are what the activity receives.
     */
    private final List list;
    private final RKCloudChatBaseChat chat;
    private final String first;
    private final String second;

    private SearchNewChatClickListener(MySearchNewActivity mySearchNewActivity, List list, RKCloudChatBaseChat chat, String first, String second) {
        this.activity = mySearchNewActivity;
        this.list = list;
        this.chat = chat;
        this.first = first;
        this.second = second;
    }

    /**
     * Argument order here mirrors the order passed to onChatRecordClick, so callers must keep
     * first and second in that order. Each call creates a new listener.
     */
    public static View.OnClickListener create(MySearchNewActivity mySearchNewActivity, List list, RKCloudChatBaseChat chat, String first, String second) {
        return new SearchNewChatClickListener(mySearchNewActivity, list, chat, first, second);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A null activity throws after onClickEventEnter, and onClickEventExit is then not
        // reached.
        this.activity.onChatRecordClick(this.list, this.chat, this.first, this.second, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
