/*
 * Lets a dialog button press reach MainActivity's openModifyPassword, which gets the dialog and
 * the button value Android passes in.
 */
package com.zj.mobile.bingo.enterance;

import android.content.DialogInterface;

final class MainDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static DialogInterface.OnClickListener create(MainActivity mainActivity) {
        return new MainDialogClickListener(mainActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The int is forwarded as received, and no button is filtered out here.
        this.activity.openModifyPassword(dialogInterface, i);
    }
}
