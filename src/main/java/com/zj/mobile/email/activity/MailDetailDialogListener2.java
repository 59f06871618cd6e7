package com.zj.mobile.email.activity;

import android.content.DialogInterface;

//MailDetailActivity
final class MailDetailDialogListener2 implements
        DialogInterface.OnClickListener {

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    private static final MailDetailDialogListener2 instance = new MailDetailDialogListener2();

    private MailDetailDialogListener2() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only forwards the click to MailDetailActivity.ignoreDialog.
        MailDetailActivity.ignoreDialog(dialog, which);
    }
}
