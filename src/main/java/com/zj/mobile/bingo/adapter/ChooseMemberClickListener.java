/*
 * Handles a click on a member row of MeetChooseMemberAdapter. It keeps the row's UserInfo, a
 * selected flag and the ViewHolder, all fixed at creation. On click it passes them and the clicked
 * view to MeetChooseMemberAdapter.forwardCheckClick, between the trace engine's enter and exit
 * calls.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;

@NBSInstrumented
final class ChooseMemberClickListener implements View.OnClickListener {
    private final MeetChooseMemberAdapter adapter;
    private final UserInfo info;
    /**
     * This value is captured when the listener is built and never re-read, so a later change of
     * state is seen only by a listener created afterwards.
     */
    private final boolean selected;
    private final MeetChooseMemberAdapter.ViewHolder holder;

    private ChooseMemberClickListener(MeetChooseMemberAdapter adapter, UserInfo info, boolean selected, MeetChooseMemberAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.selected = selected;
        this.holder = holder;
    }

    public static View.OnClickListener create(MeetChooseMemberAdapter adapter, UserInfo info, boolean selected, MeetChooseMemberAdapter.ViewHolder holder) {
        return new ChooseMemberClickListener(adapter, info, selected, holder);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        MeetChooseMemberAdapter.forwardCheckClick(adapter, info, selected, holder, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
