/*
 * Forwards a dialog button click, with the dialog and button index unchanged, to the static
 * MailDetailActivity.ignoreDialog; getInstance hands every caller the same single stateless
 * instance.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;

//MailDetailActivity
final class MailDetailIgnoreDialogListener implements
        DialogInterface.OnClickListener {

    private static final MailDetailIgnoreDialogListener instance = new MailDetailIgnoreDialogListener();

    private MailDetailIgnoreDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MailDetailActivity.ignoreDialog(dialog, which);
    }
}
