/*
 * Turns a view click into a call to InBoxActivity.openSettings, wrapped in event-trace enter and
 * exit calls.
 */
package com.zj.mobile.email.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
/**
 * 设置点击事件
 */
final class InBoxClickListener implements View.OnClickListener {
    private final InBoxActivity activity;

    private InBoxClickListener(InBoxActivity activity) {
        this.activity = activity;
    }

    /**
     * Stands in for the private constructor; each call makes a new listener bound to the given
     * activity.
     */
    public static View.OnClickListener newInstance(InBoxActivity activity) {
        return new InBoxClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The view that was clicked is passed on unchanged.
        activity.openSettings(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
