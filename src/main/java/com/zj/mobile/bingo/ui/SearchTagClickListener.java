/*
 * Click listener that forwards the captured name and the clicked view to
 * MySearchActivity.access$6100 for the stored activity, between NBSEventTraceEngine click enter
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
final class SearchTagClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String name;

    private SearchTagClickListener(MySearchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static View.OnClickListener create(MySearchActivity activity, String name) {
        return new SearchTagClickListener(activity, name);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The name is the one given to create, and the view is the one just clicked.
        MySearchActivity.access$6100(activity, name, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
