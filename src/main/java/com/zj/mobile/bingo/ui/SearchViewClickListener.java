/*
 * Click listener that carries only the activity, and a click calls its onBackClick with the
 * clicked view, inside NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchViewClickListener implements View.OnClickListener {
    private final MySearchActivity activity;

    private SearchViewClickListener(MySearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new instance tied to the given activity.
     */
    public static View.OnClickListener create(MySearchActivity activity) {
        return new SearchViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.onBackClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
