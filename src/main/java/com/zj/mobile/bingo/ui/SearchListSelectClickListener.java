/*
 * Forwards item clicks, plus a raw List captured at creation, to
 * MySearchListActivity.onGroupChatItemClick. The call sits inside NBSEventTraceEngine item-click
 * enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class SearchListSelectClickListener implements AdapterView.OnItemClickListener {
    private final MySearchListActivity activity;
    /**
     * Kept by reference without a copy or null check, so later changes to the list are seen on
     * click.
     */
    private final List list;

    private SearchListSelectClickListener(MySearchListActivity mySearchListActivity, List list) {
        this.activity = mySearchListActivity;
        this.list = list;
    }

    /**
     * Builds one listener per call. The private constructor leaves this as the public factory.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity, List list) {
        return new SearchListSelectClickListener(mySearchListActivity, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The target and argument order match SearchListItemClickListener. An exception here skips
        // onItemClickExit.
        this.activity.onGroupChatItemClick(this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
