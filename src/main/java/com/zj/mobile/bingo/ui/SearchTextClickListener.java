/*
 * Click listener that passes the captured name and the clicked view to the activity's
 * onChatOpenClick, inside NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchTextClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    private final String name;

    private SearchTextClickListener(MySearchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public static View.OnClickListener create(MySearchActivity activity, String name) {
        return new SearchTextClickListener(activity, name);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Unlike the listeners that go through static access methods, this one calls an instance
        // method on the activity directly.
        activity.onChatOpenClick(name, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
