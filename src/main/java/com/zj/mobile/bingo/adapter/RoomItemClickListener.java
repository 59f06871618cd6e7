/*
 * Handles a click on a meeting room row. It keeps the adapter, the row's exist flag, its
 * MeetRoomInfo and its ViewHolder, all fixed at bind time. On click it calls
 * MeetRoomChooseAdapter.toggleRoomSelection with them, between the trace engine's enter and exit
 * calls.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.MeetRoomInfo;

@NBSInstrumented
final class RoomItemClickListener implements View.OnClickListener {
    private final MeetRoomChooseAdapter adapter;
    /**
     * This receives the isExist value from getView, which is true when the room matched a friend
     * entry; in that case toggleRoomSelection returns without any change.
     */
    private final boolean selected;
    private final MeetRoomInfo info;
    private final MeetRoomChooseAdapter.ViewHolder holder;

    private RoomItemClickListener(MeetRoomChooseAdapter adapter, boolean selected, MeetRoomInfo info, MeetRoomChooseAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.selected = selected;
        this.info = info;
        this.holder = holder;
    }

    public static View.OnClickListener create(MeetRoomChooseAdapter adapter, boolean selected, MeetRoomInfo info, MeetRoomChooseAdapter.ViewHolder holder) {
        return new RoomItemClickListener(adapter, selected, info, holder);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        adapter.toggleRoomSelection(selected, info, holder, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
