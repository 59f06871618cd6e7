/*
 * Click listener that passes each click, with the clicked view, to
 * ServiceIDActivity.onEnterChatClick. The trace engine's enter and exit calls wrap the handler, so
 * the recorded click event spans exactly that call.
 */
package com.zj.mobile.bingo.im;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ServiceIdClickListener implements View.OnClickListener {
    private final ServiceIDActivity activity;

    private ServiceIdClickListener(ServiceIDActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ServiceIDActivity activity) {
        return new ServiceIdClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onEnterChatClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
