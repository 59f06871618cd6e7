/*
 * Carries two strings chosen when the dialog is built through to
 * CreateNewGroupMemberActivity.onConfirmDialogClick, together with the clicked dialog and its
 * button code.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class CreateGroupMemberNamedDialogClickListener implements DialogInterface.OnClickListener {
    private final CreateNewGroupMemberActivity activity;
    private final String first;
    private final String second;

    private CreateGroupMemberNamedDialogClickListener(CreateNewGroupMemberActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    public static DialogInterface.OnClickListener create(CreateNewGroupMemberActivity activity, String first, String second) {
        return new CreateGroupMemberNamedDialogClickListener(activity, first, second);
    }

    @Override // // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The argument order is first, second, dialog, which. The two strings are final, so they
        // hold the values from creation, not from click time.
        this.activity.onConfirmDialogClick(this.first, this.second, dialog, which);
    }
}
