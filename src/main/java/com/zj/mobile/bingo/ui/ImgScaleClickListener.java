package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ImgScaleClickListener implements View.OnClickListener {
    private final ImgScaleActivity activity;

    private ImgScaleClickListener(ImgScaleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ImgScaleActivity activity) {
        return new ImgScaleClickListener(activity);
    }

    @Override // android.view.View$OnClickListener
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The back button's handler. The call sits between the trace enter and exit so the click
        // is recorded as one event.
        this.activity.onBackClicked(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
