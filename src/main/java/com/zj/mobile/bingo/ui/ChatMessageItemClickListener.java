/*
 * Forwards item clicks from an AdapterView to MySearchMsgListActivity.openChatRecord, adding a
 * chat and a list that were captured when the listener was built. The call sits inside
 * NBSEventTraceEngine item-click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.RKCloudChatBaseChat;

import java.util.List;

/**
 * Binds one chat and its message list to the list view. Both references are stored as passed, so
 * openChatRecord sees their state at click time.
 */
@NBSInstrumented
final class ChatMessageItemClickListener implements AdapterView.OnItemClickListener {
    private final MySearchMsgListActivity activity;
    private final RKCloudChatBaseChat chat;
    /**
     * Raw List, so element types are unchecked here, and the activity must cast whatever it reads.
     */
    private final List list;

    private ChatMessageItemClickListener(MySearchMsgListActivity mySearchMsgListActivity, RKCloudChatBaseChat chat, List list) {
        this.activity = mySearchMsgListActivity;
        this.chat = chat;
        this.list = list;
    }

    /**
     * Each call builds a separate listener. Neither argument is checked for null.
     */
    public static AdapterView.OnItemClickListener create(MySearchMsgListActivity mySearchMsgListActivity, RKCloudChatBaseChat chat, List list) {
        return new ChatMessageItemClickListener(mySearchMsgListActivity, chat, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The captured chat and list come first. The adapter view, clicked view, position and id
        // follow unchanged, so the activity decides which entry the position selects.
        this.activity.openChatRecord(this.chat, this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
