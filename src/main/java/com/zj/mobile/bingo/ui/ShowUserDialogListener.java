/*
 * Dialog click listener bound to one UserInfo and one index; any button press calls the activity's
 * onDeleteConfirmed with both plus the dialog and button code.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;

final class ShowUserDialogListener implements DialogInterface.OnClickListener {

    private final CompanyContactShowListActivity activity;
    private final UserInfo user;
    private final int index;

    private ShowUserDialogListener(CompanyContactShowListActivity activity, UserInfo user, int index) {
        this.activity = activity;
        this.user = user;
        // Both values are fixed at creation, so the index is the one given when the listener was
        // built, not a position looked up at click time.
        this.index = index;
    }

    public static DialogInterface.OnClickListener create(CompanyContactShowListActivity activity, UserInfo user, int index) {
        return new ShowUserDialogListener(activity, user, index);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDeleteConfirmed(user, index, dialog, which);
    }
}
