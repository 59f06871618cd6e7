/*
 * Wraps a dialog in a click listener whose clicks hand that dialog and the clicked view to
 * MainActivity's static dismissDialog.
 */
package com.zj.mobile.bingo.enterance;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DialogDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new DialogDismissClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        // The trace enter call comes before the forwarded call and the exit call comes after it,
        // so the traced span covers the dismissal.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        MainActivity.dismissDialog(this.dialog, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
