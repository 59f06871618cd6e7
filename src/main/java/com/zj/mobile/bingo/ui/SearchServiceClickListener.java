/*
 * Click listener that passes the ServiceIdInfo captured at creation and the clicked view to the
 * activity's onServiceClick, inside NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchServiceClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Reference fixed at creation, so a view reused for another service needs a new listener, or
     * its clicks would still report the old service.
     */
    private final ServiceIdInfo service;

    private SearchServiceClickListener(MySearchActivity activity, ServiceIdInfo service) {
        this.activity = activity;
        this.service = service;
    }

    public static View.OnClickListener create(MySearchActivity activity, ServiceIdInfo service) {
        return new SearchServiceClickListener(activity, service);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.onServiceClick(service, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
