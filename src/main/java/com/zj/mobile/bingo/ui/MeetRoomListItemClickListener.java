/*
 * Forwards list item clicks to MeetRoomListActivity.onMeetRoomClick with parent, view, position
 * and id unchanged, bracketed by NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MeetRoomListItemClickListener implements AdapterView.OnItemClickListener {
    private final MeetRoomListActivity activity;

    private MeetRoomListItemClickListener(MeetRoomListActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(MeetRoomListActivity activity) {
        return new MeetRoomListItemClickListener(activity);
    }

    @Override // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Kept between the enter and exit calls so the trace covers the handler. An exception
        // thrown here propagates before onItemClickExit runs.
        this.activity.onMeetRoomClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
