/*
 * Sends item clicks to MySearchListActivity.onGroupChatItemClick along with a raw List bound at
 * creation. NBSEventTraceEngine item-click enter and exit hooks bracket the call.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class SearchListItemClickListener implements AdapterView.OnItemClickListener {
    private final MySearchListActivity activity;
    /**
     * Held by reference, so the activity reads the list's contents as they are at click time.
     */
    private final List list;

    private SearchListItemClickListener(MySearchListActivity mySearchListActivity, List list) {
        this.activity = mySearchListActivity;
        this.list = list;
    }

    /**
     * Returns a new listener each time. Neither argument is checked for null.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity, List list) {
        return new SearchListItemClickListener(mySearchListActivity, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Calls the same activity method as SearchListSelectClickListener with the same argument
        // order, so the two listeners behave alike.
        this.activity.onGroupChatItemClick(this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
