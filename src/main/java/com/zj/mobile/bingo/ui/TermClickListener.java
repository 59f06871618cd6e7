/*
 * Routes a click to the static MySearchNewActivity.onTermClick with the activity and term fixed at
 * creation. The call sits between NBSEventTraceEngine enter and exit.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TermClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final String term;

    private TermClickListener(MySearchNewActivity activity, String term) {
        this.activity = activity;
        this.term = term;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String term) {
        return new TermClickListener(activity, term);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // TermDeleteClickListener takes the same arguments but calls onTermDeleteClick, so choose
        // the class by the action wanted.
        MySearchNewActivity.onTermClick(activity, term, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
