/*
 * Click listener that hands the clicked view to MySearchActivity.access$5400 for the stored
 * activity, between NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchClickListener implements View.OnClickListener {
    private final MySearchActivity activity;

    private SearchClickListener(MySearchActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MySearchActivity activity) {
        return new SearchClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Nothing else is captured, so the activity and the clicked view are the only inputs to
        // the handler.
        MySearchActivity.access$5400(activity, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
