/*
 * Routes a tap to MySearchNewActivity.onMoreClick with a keyword captured at creation. The call
 * sits between NBSEventTraceEngine click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchNewTextClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Final and unvalidated, so the activity receives exactly what create was given.
     */
    private final String keyword;

    private SearchNewTextClickListener(MySearchNewActivity mySearchNewActivity, String keyword) {
        this.activity = mySearchNewActivity;
        this.keyword = keyword;
    }

    /**
     * Each call allocates a fresh listener, so each keyword needs its own listener.
     */
    public static View.OnClickListener create(MySearchNewActivity mySearchNewActivity, String keyword) {
        return new SearchNewTextClickListener(mySearchNewActivity, keyword);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // An exception from onMoreClick leaves before onClickEventExit runs.
        this.activity.onMoreClick(this.keyword, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
