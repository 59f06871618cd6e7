/*
 * A single shared click listener that passes the clicked view to
 * MeetChooseMemberAdapter.onPhoneClicked, between the trace engine's enter and exit calls.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChooseMemberViewClickListener implements View.OnClickListener {
    /**
     * The class has no fields, so one eagerly built instance can serve every view, and getInstance
     * returns it.
     */
    private static final ChooseMemberViewClickListener INSTANCE = new ChooseMemberViewClickListener();

    private ChooseMemberViewClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        MeetChooseMemberAdapter.onPhoneClicked(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
