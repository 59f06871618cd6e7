/*
 * On click, passes one captured keyword and the view to MySearchNewActivity.onMoreOfficeClick,
 * inside NBSEventTraceEngine click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchNewClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Fixed at creation; null or empty values pass through unchecked.
     */
    private final String keyword;

    private SearchNewClickListener(MySearchNewActivity mySearchNewActivity, String keyword) {
        this.activity = mySearchNewActivity;
        this.keyword = keyword;
    }

    /**
     * Returns a new listener per call. The constructor is private, so this is the public way in.
     */
    public static View.OnClickListener create(MySearchNewActivity mySearchNewActivity, String keyword) {
        return new SearchNewClickListener(mySearchNewActivity, keyword);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Keyword first, then the clicked view.
        this.activity.onMoreOfficeClick(this.keyword, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
