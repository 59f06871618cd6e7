/*
 * Sends a dialog button click to the static GestureVerifyActivity.dismissDialog. It holds no
 * activity, so one instance is kept and create() returns it to every caller.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class GestureVerifyDialogClickListener implements DialogInterface.OnClickListener {
    private static final GestureVerifyDialogClickListener INSTANCE = new GestureVerifyDialogClickListener();

    private GestureVerifyDialogClickListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return INSTANCE;
    }

    @Override // // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        GestureVerifyActivity.dismissDialog(dialog, which);
    }
}
