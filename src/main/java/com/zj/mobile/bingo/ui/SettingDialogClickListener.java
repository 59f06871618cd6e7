/*
 * Dialog click listener that passes the dialog and the int argument, unchanged, to the activity's
 * onClearConfirmed.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    private SettingDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates a new listener per call, bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(SettingActivity activity) {
        return new SettingDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onClearConfirmed(dialogInterface, i);
    }
}
