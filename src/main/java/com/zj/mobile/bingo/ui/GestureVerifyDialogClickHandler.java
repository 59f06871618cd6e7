/*
 * Passes a dialog button click, with its dialog and button code, to onLogoutConfirmed on the bound
 * GestureVerifyActivity, which then decides what the click does.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class GestureVerifyDialogClickHandler implements DialogInterface.OnClickListener {
    private final GestureVerifyActivity activity;

    private GestureVerifyDialogClickHandler(GestureVerifyActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(GestureVerifyActivity activity) {
        // A new handler is made on each call, since each one holds its own activity.
        return new GestureVerifyDialogClickHandler(activity);
    }

    @Override // // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onLogoutConfirmed(dialog, which);
    }
}
