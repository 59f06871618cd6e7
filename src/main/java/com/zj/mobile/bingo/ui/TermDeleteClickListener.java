/*
 * Same wiring as TermClickListener but for the delete action. A click is traced, then the static
 * MySearchNewActivity.onTermDeleteClick receives the activity, term and view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TermDeleteClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final String term;

    private TermDeleteClickListener(MySearchNewActivity activity, String term) {
        this.activity = activity;
        this.term = term;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String term) {
        return new TermDeleteClickListener(activity, term);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The term is the one given to create. Nothing here checks it for null or emptiness before
        // the call.
        MySearchNewActivity.onTermDeleteClick(activity, term, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
