/*
 * Closes a dialog on a view click by passing the stored dialog and the clicked view to
 * AboutActivity.dismissDialog, with that call placed between NBSEventTraceEngine click enter and
 * exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class AboutDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private AboutDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new AboutDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        // Enter runs before and exit after the delegated call, so the pair encloses all handling
        // of this click.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        AboutActivity.dismissDialog(dialog, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
