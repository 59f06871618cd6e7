/*
 * Carries one keyword string to MySearchActivity.onContactMoreClick when a view is tapped. The
 * call sits between NBSEventTraceEngine enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchActivityKeyClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Captured once. A null or empty value is passed on as given; nothing here checks it.
     */
    private final String keyword;

    private SearchActivityKeyClickListener(MySearchActivity mySearchActivity, String keyword) {
        this.activity = mySearchActivity;
        this.keyword = keyword;
    }

    /**
     * Returns a fresh listener each time, so each keyword needs its own listener.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity, String keyword) {
        return new SearchActivityKeyClickListener(mySearchActivity, keyword);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Keyword first, then the clicked view.
        this.activity.onContactMoreClick(this.keyword, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
