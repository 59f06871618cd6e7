/*
 * Forwards item clicks in an AdapterView to ReserveOfflineMeetActivity.onMemberItemClick with all
 * four arguments unchanged. The call is bracketed by NBSEventTraceEngine's item-click enter and
 * exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OfflineMeetItemClickListener implements AdapterView.OnItemClickListener {
    private final ReserveOfflineMeetActivity activity;

    private OfflineMeetItemClickListener(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(ReserveOfflineMeetActivity activity) {
        return new OfflineMeetItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is the item-click variant of the trace hooks, which records the row view and its
        // position rather than only the view.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onMemberItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
