/*
 * Forwards AdapterView item clicks to MySearchListActivity.onServiceItemClick, adding an ArrayList
 * captured at creation. The call runs between NBSEventTraceEngine item-click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
final class SearchListArrayItemClickListener implements AdapterView.OnItemClickListener {
    private final MySearchListActivity activity;
    /**
     * Declared as a raw ArrayList rather than List, matching the factory parameter. It is held by
     * reference, so later changes to the list are visible at click time.
     */
    private final ArrayList list;

    private SearchListArrayItemClickListener(MySearchListActivity mySearchListActivity, ArrayList arrayList) {
        this.activity = mySearchListActivity;
        this.list = arrayList;
    }

    /**
     * Returns a new listener per call, with no null checks on either argument.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity, ArrayList arrayList) {
        return new SearchListArrayItemClickListener(mySearchListActivity, arrayList);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The list comes first, then the adapter view, view, position and id unchanged, so the
        // activity maps the position to an entry itself.
        this.activity.onServiceItemClick(this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
