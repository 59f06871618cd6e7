/*
 * Forwards item clicks to MySearchListActivity.onOfficeItemClick with only the arguments the
 * AdapterView supplies. The call sits between NBSEventTraceEngine item-click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchListItemDelegateListener implements AdapterView.OnItemClickListener {
    /**
     * The only captured state: no list or item is bound, so the activity works from the adapter
     * view and position alone.
     */
    private final MySearchListActivity activity;

    private SearchListItemDelegateListener(MySearchListActivity mySearchListActivity) {
        this.activity = mySearchListActivity;
    }

    /**
     * A new listener per call, wrapping just the activity.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity) {
        return new SearchListItemDelegateListener(mySearchListActivity);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Adapter view, view, position and id pass through unchanged.
        this.activity.onOfficeItemClick(adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
