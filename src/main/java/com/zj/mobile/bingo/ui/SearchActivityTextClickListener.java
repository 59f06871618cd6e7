/*
 * On click, passes one captured keyword and the clicked view to
 * MySearchActivity.onOrganizeMoreClick, between NBSEventTraceEngine click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchActivityTextClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Fixed at creation and passed through as is, including null or empty values.
     */
    private final String keyword;

    private SearchActivityTextClickListener(MySearchActivity mySearchActivity, String keyword) {
        this.activity = mySearchActivity;
        this.keyword = keyword;
    }

    /**
     * Each call allocates a new listener. The constructor is private, so this is the public way to
     * build one.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity, String keyword) {
        return new SearchActivityTextClickListener(mySearchActivity, keyword);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Keyword first, then the view. A null activity throws here, after the enter hook has run.
        this.activity.onOrganizeMoreClick(this.keyword, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
