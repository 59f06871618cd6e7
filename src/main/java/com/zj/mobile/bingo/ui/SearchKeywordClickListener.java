/*
 * Click listener that forwards the captured name and the clicked view to
 * MySearchActivity.access$5900 for the stored activity, between NBSEventTraceEngine click enter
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
final class SearchKeywordClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String name;

    private SearchKeywordClickListener(MySearchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static View.OnClickListener create(MySearchActivity activity, String name) {
        return new SearchKeywordClickListener(activity, name);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // It has the same shape as the other name-carrying search listeners and only the target
        // method differs, so using one class in place of another changes which handler runs.
        MySearchActivity.access$5900(activity, name, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
