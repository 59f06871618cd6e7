/*
 * Turns a button or item choice in a dialog into a call to the static
 * MySearchListActivity.handleContactActionDialogClick, with the captured activity and user info in
 * front of the dialog and the which value.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;


final class ListUserInfoDialogClickListener implements DialogInterface.OnClickListener {
    private final MySearchListActivity activity;
    private final UserInfo userInfo;

    private ListUserInfoDialogClickListener(MySearchListActivity mySearchListActivity, UserInfo userInfo) {
        this.activity = mySearchListActivity;
        this.userInfo = userInfo;
    }

    /**
     * Builds a new listener each call; nothing is validated.
     */
    public static DialogInterface.OnClickListener create(MySearchListActivity mySearchListActivity, UserInfo userInfo) {
        return new ListUserInfoDialogClickListener(mySearchListActivity, userInfo);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // No trace hooks wrap this call. The activity is passed explicitly because the target is
        // static, and which is forwarded as Android supplies it: a button constant or a list
        // index.
        MySearchListActivity.handleContactActionDialogClick(this.activity, this.userInfo, dialogInterface, which);
    }
}
