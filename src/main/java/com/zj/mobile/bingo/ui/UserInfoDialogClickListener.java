/*
 * Turns a dialog choice into a call to the static MySearchListActivity.handleContactDialogClick,
 * with the captured activity and user info placed before the dialog and which.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;


final class UserInfoDialogClickListener implements DialogInterface.OnClickListener {
    private final MySearchListActivity activity;
    private final UserInfo userInfo;

    private UserInfoDialogClickListener(MySearchListActivity mySearchListActivity, UserInfo userInfo) {
        this.activity = mySearchListActivity;
        this.userInfo = userInfo;
    }

    /**
     * A new listener per call; nothing is checked.
     */
    public static DialogInterface.OnClickListener create(MySearchListActivity mySearchListActivity, UserInfo userInfo) {
        return new UserInfoDialogClickListener(mySearchListActivity, userInfo);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // No trace hooks here. The activity is an explicit argument because the target is static,
        // and which arrives as Android supplies it: a button constant or a list index.
        MySearchListActivity.handleContactDialogClick(this.activity, this.userInfo, dialogInterface, which);
    }
}
