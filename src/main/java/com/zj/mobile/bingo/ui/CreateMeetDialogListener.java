/*
 * Dialog click listener bound to one UserInfo; any button press calls the activity's removeMember
 * with that user plus the dialog and button code.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;

final class CreateMeetDialogListener implements DialogInterface.OnClickListener {

    private final CreatMeetActivity activity;
    private final UserInfo user;

    private CreateMeetDialogListener(CreatMeetActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    public static DialogInterface.OnClickListener create(CreatMeetActivity activity, UserInfo user) {
        return new CreateMeetDialogListener(activity, user);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button code is not checked here, so telling the buttons apart is left to
        // removeMember.
        activity.removeMember(user, dialog, which);
    }
}
