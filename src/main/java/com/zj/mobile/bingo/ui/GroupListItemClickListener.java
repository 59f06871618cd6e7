/*
 * Routes list item clicks to the activity's handleItemClick, passing the adapter view, clicked
 * view, position and row id unchanged, with NBSEventTraceEngine item-click enter and exit calls
 * around the delegation.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnItemClickListener
 */
@NBSInstrumented
final class GroupListItemClickListener implements AdapterView.OnItemClickListener {
    private final MyAllGroupListActivity activity;

    private GroupListItemClickListener(MyAllGroupListActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(MyAllGroupListActivity activity) {
        return new GroupListItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The enter call receives the clicked view, position and this listener before the activity
        // handles the click, and exit follows once that returns.
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        activity.handleItemClick(adapterView, view, i, l);
        NBSEventTraceEngine.onItemClickExit();
    }
}
