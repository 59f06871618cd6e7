/*
 * Turns a dialog button click into a call on one WriteMailActivity's onEditOriginalConfirmed,
 * passing the dialog and button index through; create builds a separate listener that holds its
 * activity reference.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;

final class WriteMailCancelListener implements
        DialogInterface.OnClickListener {

    private final WriteMailActivity activity;

    private WriteMailCancelListener(WriteMailActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(WriteMailActivity activity) {
        return new WriteMailCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onEditOriginalConfirmed(dialog, which);
    }
}
