/*
 * Stateless dialog click listener; one shared instance forwards the dialog and the int argument to
 * the static SignInActivity.PrivilegeDowngradeHandler.onCancelClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;


final class SignInCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Created once at class load and returned by every getInstance call.
     */
    private static final SignInCancelClickListener instance = new SignInCancelClickListener();

    private SignInCancelClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SignInActivity.PrivilegeDowngradeHandler.onCancelClick(dialogInterface, i);
    }
}
