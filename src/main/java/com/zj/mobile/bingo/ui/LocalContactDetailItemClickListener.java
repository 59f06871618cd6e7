/*
 * Turns a list item click into a call to LocalContactDetailActivity.dialNumber. It passes a list
 * captured at creation ahead of the AdapterView's parent, view, position and id, inside
 * NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class LocalContactDetailItemClickListener implements AdapterView.OnItemClickListener {
    private final LocalContactDetailActivity activity;
    /**
     * The constructor stores the reference without copying the list, so later changes to that same
     * list are seen on the next click.
     */
    private final List items;

    private LocalContactDetailItemClickListener(LocalContactDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public static AdapterView.OnItemClickListener create(LocalContactDetailActivity activity, List items) {
        return new LocalContactDetailItemClickListener(activity, items);
    }

    @Override // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The list goes first, then the AdapterView arguments unchanged. The call stays inside the
        // trace bracket.
        this.activity.dialNumber(this.items, parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
