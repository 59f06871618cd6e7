/*
 * Item click listener for an AdapterView that forwards the parent, clicked view, position and row
 * id unchanged to the activity's onMemberItemClick.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CreateMeetItemClickListener implements AdapterView.OnItemClickListener {

    private final CreatMeetActivity activity;

    private CreateMeetItemClickListener(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(CreatMeetActivity activity) {
        return new CreateMeetItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The NBSEventTraceEngine enter and exit calls bracket the forward so the item click is
        // traced; the exit call is reached only if onMemberItemClick returns without throwing.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.onMemberItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
