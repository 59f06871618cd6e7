/*
 * Click listener that forwards the clicked view to onBackClick on the captured BaiduMapActivity,
 * wrapped in NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class BaiduMapSecondClickListener implements View.OnClickListener {
    private final BaiduMapActivity activity;

    private BaiduMapSecondClickListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BaiduMapActivity activity) {
        return new BaiduMapSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The trace is entered before the handler and exited after it, and onClickEventExit is
        // reached only when onBackClick returns without throwing.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.onBackClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
