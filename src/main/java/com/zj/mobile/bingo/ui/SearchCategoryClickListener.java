/*
 * Click listener that passes the name captured at creation and the clicked view to
 * MySearchActivity.access$6000 on the stored activity, between NBSEventTraceEngine click enter and
 * exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchCategoryClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String name;

    private SearchCategoryClickListener(MySearchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    /**
     * Each call makes a new instance holding its own name, so listeners created for different
     * names stay independent of each other.
     */
    public static View.OnClickListener create(MySearchActivity activity, String name) {
        return new SearchCategoryClickListener(activity, name);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        MySearchActivity.access$6000(activity, name, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
