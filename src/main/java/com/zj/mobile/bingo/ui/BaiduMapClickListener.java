/*
 * Click listener that asks the captured BaiduMapActivity to take a snapshot, passing it the
 * clicked view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class BaiduMapClickListener implements View.OnClickListener {
    private final BaiduMapActivity activity;

    private BaiduMapClickListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BaiduMapActivity activity) {
        return new BaiduMapClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the real handler so NBSEventTraceEngine can trace the
        // click. With no finally block, onClickEventExit is reached only when takeSnapshot returns
        // normally.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.takeSnapshot(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
