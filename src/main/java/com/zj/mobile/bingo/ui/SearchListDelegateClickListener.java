/*
 * Forwards item clicks to MySearchListActivity.onContactItemClick with a raw List bound at
 * creation. The call sits between NBSEventTraceEngine item-click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class SearchListDelegateClickListener implements AdapterView.OnItemClickListener {
    private final MySearchListActivity activity;
    /**
     * Kept by reference with no null check, so a null list reaches the activity unchanged.
     */
    private final List list;

    private SearchListDelegateClickListener(MySearchListActivity mySearchListActivity, List list) {
        this.activity = mySearchListActivity;
        this.list = list;
    }

    /**
     * Returns a new instance on every call, typed as AdapterView.OnItemClickListener so callers do
     * not depend on the concrete class.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity, List list) {
        return new SearchListDelegateClickListener(mySearchListActivity, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The list first, then the adapter view, view, position and id as the AdapterView supplied
        // them.
        this.activity.onContactItemClick(this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
