/*
 * Dialog click listener tied to one PrivilegeDowngradeHandler; every click forwards the dialog and
 * the int argument, unchanged, to that handler's onPositiveClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class SignInPositiveClickListener implements DialogInterface.OnClickListener {
    private final SignInActivity.PrivilegeDowngradeHandler handler;

    private SignInPositiveClickListener(SignInActivity.PrivilegeDowngradeHandler handler) {
        this.handler = handler;
    }

    /**
     * Each call builds a separate listener for the given handler.
     */
    public static DialogInterface.OnClickListener create(SignInActivity.PrivilegeDowngradeHandler handler) {
        return new SignInPositiveClickListener(handler);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onPositiveClick(dialogInterface, i);
    }
}
