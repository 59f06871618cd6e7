/*
 * Dialog click listener that keeps two strings captured at creation and passes them, with the
 * dialog and the pressed button code, to the activity's sendImageMessage.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class ChooseConfirmDialogListener implements DialogInterface.OnClickListener {

    private final CompanyContactChooseListActivity activity;
    private final String text;
    private final String extraText;

    /**
     * Private, so instances come only from create; the fields are final, so each listener keeps
     * the activity and texts it was built with.
     */
    private ChooseConfirmDialogListener(CompanyContactChooseListActivity activity, String text, String extraText) {
        this.activity = activity;
        this.text = text;
        this.extraText = extraText;
    }

    public static DialogInterface.OnClickListener create(CompanyContactChooseListActivity activity, String text, String extraText) {
        return new ChooseConfirmDialogListener(activity, text, extraText);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendImageMessage(text, extraText, dialog, which);
    }
}
