/*
 * Dialog click listener that carries one key and passes it, with the dialog and button code, to
 * the activity's onForwardConfirmed.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class ShowDialogClickListener implements DialogInterface.OnClickListener {

    private final CompanyContactShowListActivity activity;
    private final String key;

    private ShowDialogClickListener(CompanyContactShowListActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static DialogInterface.OnClickListener create(CompanyContactShowListActivity activity, String key) {
        return new ShowDialogClickListener(activity, key);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button code is forwarded without a check, so a click on any button of the dialog
        // reaches onForwardConfirmed.
        activity.onForwardConfirmed(key, dialog, which);
    }
}
