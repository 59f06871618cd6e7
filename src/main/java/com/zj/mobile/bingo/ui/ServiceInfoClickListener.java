/*
 * Attaches one ServiceIdInfo to a click handler. On click, the view is traced and
 * MySearchNewActivity.onServiceClick receives that info object and the clicked view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;

@NBSInstrumented
final class ServiceInfoClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Stores a reference to the model object itself, not an id taken from it, so any later changes
     * to the object are seen at click time.
     */
    private final ServiceIdInfo serviceInfo;

    private ServiceInfoClickListener(MySearchNewActivity activity, ServiceIdInfo serviceInfo) {
        this.activity = activity;
        this.serviceInfo = serviceInfo;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, ServiceIdInfo serviceInfo) {
        return new ServiceInfoClickListener(activity, serviceInfo);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onServiceClick(serviceInfo, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
