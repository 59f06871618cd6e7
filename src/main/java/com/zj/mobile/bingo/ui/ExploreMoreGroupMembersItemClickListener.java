/*
 * Forwards list item clicks unchanged to ExploreMoreGroupMembersActivity.onMemberItemClick. The
 * call is wrapped in NBSEventTraceEngine enter and exit calls so the instrumentation records each
 * click as one event.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ExploreMoreGroupMembersItemClickListener implements AdapterView.OnItemClickListener {
    private final ExploreMoreGroupMembersActivity activity;

    private ExploreMoreGroupMembersItemClickListener(ExploreMoreGroupMembersActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(ExploreMoreGroupMembersActivity activity) {
        return new ExploreMoreGroupMembersItemClickListener(activity);
    }

    @Override // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Must stay between onItemClickEnter and onItemClickExit. An exception thrown by
        // onMemberItemClick propagates out before onItemClickExit runs.
        this.activity.onMemberItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
