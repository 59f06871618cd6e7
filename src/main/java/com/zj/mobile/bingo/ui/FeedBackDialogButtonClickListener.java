/*
 * Routes a click on a view to FeedBackActivity.onDialogButtonClick. It passes the dialog captured
 * at creation along with the clicked view, inside NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FeedBackDialogButtonClickListener implements View.OnClickListener {
    private final FeedBackActivity activity;
    /**
     * Fixed at creation, so the listener must be built with the same dialog whose views it is
     * attached to.
     */
    private final Dialog dialog;

    private FeedBackDialogButtonClickListener(FeedBackActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FeedBackActivity activity, Dialog dialog) {
        return new FeedBackDialogButtonClickListener(activity, dialog);
    }

    @Override // android.view.View$OnClickListener
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The dialog comes first and the view second, and the call sits inside the trace bracket
        // so the click is recorded as one event.
        this.activity.onDialogButtonClick(this.dialog, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
