/*
 * Binds two strings to a view and, on click, forwards them in the same order to
 * MySearchActivity.onGroupMoreClick along with the view. The call runs inside NBSEventTraceEngine
 * click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SearchActivityPairClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String first;
    /**
     * Both strings are final and unvalidated, so null reaches the activity unchanged.
     */
    private final String second;

    private SearchActivityPairClickListener(MySearchActivity mySearchActivity, String first, String second) {
        this.activity = mySearchActivity;
        this.first = first;
        this.second = second;
    }

    /**
     * Argument order matters: first and second are not swapped anywhere, so callers must pass them
     * in the order onGroupMoreClick expects.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity, String first, String second) {
        return new SearchActivityPairClickListener(mySearchActivity, first, second);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // An exception here skips onClickEventExit.
        this.activity.onGroupMoreClick(this.first, this.second, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
