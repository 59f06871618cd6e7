/*
 * Passes a dialog button press, with its dialog and button code unchanged, to
 * InBoxActivity.onPasswordErrorConfirm.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;

/**
 * 对话框按钮回调
 */
final class InBoxDialogListener implements DialogInterface.OnClickListener{

    private final InBoxActivity activity;

    private InBoxDialogListener(InBoxActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener that holds the given activity.
     */
    public static DialogInterface.OnClickListener newInstance(InBoxActivity activity) {
        return new InBoxDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onPasswordErrorConfirm(dialog, which);
    }
}
