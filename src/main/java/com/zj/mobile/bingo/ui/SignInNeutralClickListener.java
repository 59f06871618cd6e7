/*
 * Dialog click listener bound to one PrivilegeDowngradeHandler instance; each click passes the
 * dialog and the int argument to that handler's onNeutralClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class SignInNeutralClickListener implements DialogInterface.OnClickListener {
    private final SignInActivity.PrivilegeDowngradeHandler handler;

    private SignInNeutralClickListener(SignInActivity.PrivilegeDowngradeHandler handler) {
        this.handler = handler;
    }

    /**
     * Unlike the cancel and negative listeners, this creates a new object per call, because each
     * one holds a handler.
     */
    public static DialogInterface.OnClickListener create(SignInActivity.PrivilegeDowngradeHandler handler) {
        return new SignInNeutralClickListener(handler);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onNeutralClick(dialogInterface, i);
    }
}
