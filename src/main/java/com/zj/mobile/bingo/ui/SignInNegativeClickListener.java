/*
 * Stateless dialog click listener; one shared instance forwards the dialog and the int argument to
 * the static SignInActivity.PrivilegeDowngradeHandler.onNegativeClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class SignInNegativeClickListener implements DialogInterface.OnClickListener {
    private static final SignInNegativeClickListener instance = new SignInNegativeClickListener();

    private SignInNegativeClickListener() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SignInActivity.PrivilegeDowngradeHandler.onNegativeClick(dialogInterface, i);
    }
}
