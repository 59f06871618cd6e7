/*
 * Passes a dialog button click and its button index to the static WriteMailActivity.dismissDialog;
 * getInstance returns one shared instance, which holds no state.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;

final class WriteMailDialogListener implements
        DialogInterface.OnClickListener {

    private static final WriteMailDialogListener instance = new WriteMailDialogListener();

    private WriteMailDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WriteMailActivity.dismissDialog(dialog, which);
    }
}
