package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LocalMobileUserItemClickListener implements AdapterView.OnItemClickListener {
    private final LocalMobileUserActivity activity;

    private LocalMobileUserItemClickListener(LocalMobileUserActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(LocalMobileUserActivity activity) {
        return new LocalMobileUserItemClickListener(activity);
    }

    @Override // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The trace enter and exit bracket the forwarded click so the instrumentation measures
        // onContactItemClick. Position and id come straight from the AdapterView, with no bounds
        // check here.
        this.activity.onContactItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
