/*
 * Sends a dialog button click, with the dialog and the button code, to the static
 * CreateNewGroupMemberActivity.onDialogNegativeClick. It keeps no state, so one shared instance
 * serves every dialog.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class CreateGroupMemberDialogClickListener implements DialogInterface.OnClickListener {
    private static final CreateGroupMemberDialogClickListener INSTANCE = new CreateGroupMemberDialogClickListener();

    private CreateGroupMemberDialogClickListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return INSTANCE;
    }

    @Override // // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        CreateNewGroupMemberActivity.onDialogNegativeClick(dialog, which);
    }
}
