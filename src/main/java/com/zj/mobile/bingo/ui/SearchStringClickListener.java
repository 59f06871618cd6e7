/*
 * Click listener that forwards the captured name and the clicked view to
 * MySearchActivity.access$5800 for the stored activity, between NBSEventTraceEngine click enter
 * and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchStringClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String name;

    private SearchStringClickListener(MySearchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static View.OnClickListener create(MySearchActivity activity, String name) {
        // A new instance per call, so each name stays with the listener it was created for.
        return new SearchStringClickListener(activity, name);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        MySearchActivity.access$5800(activity, name, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
