/*
 * Forwards item clicks to MySearchListActivity.onDataItemClick together with a raw List captured
 * at creation. The call is wrapped in NBSEventTraceEngine item-click enter and exit hooks so it is
 * traced as one event.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class SearchListDataItemClickListener implements AdapterView.OnItemClickListener {
    private final MySearchListActivity activity;
    /**
     * Held by reference, not copied, so whatever the list holds at click time is what the activity
     * receives.
     */
    private final List list;

    private SearchListDataItemClickListener(MySearchListActivity mySearchListActivity, List list) {
        this.activity = mySearchListActivity;
        this.list = list;
    }

    /**
     * Builds a separate listener each call. The private constructor makes this the public entry.
     */
    public static AdapterView.OnItemClickListener create(MySearchListActivity mySearchListActivity, List list) {
        return new SearchListDataItemClickListener(mySearchListActivity, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position and id are passed unchanged. An exception from the handler leaves before
        // onItemClickExit runs.
        this.activity.onDataItemClick(this.list, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
