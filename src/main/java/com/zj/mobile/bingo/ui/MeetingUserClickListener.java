/*
 * Binds a click to MeetingActivity.onMemberOptionClick. It passes the UserInfo, position and
 * Dialog captured at creation plus the clicked view, inside NBSEventTraceEngine enter and exit
 * calls.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;

@NBSInstrumented
final class MeetingUserClickListener implements View.OnClickListener {
    private final MeetingActivity activity;
    private final UserInfo mUser;
    /**
     * Fixed when the listener is built. If the items shift afterwards, this index is not updated.
     */
    private final int position;
    private final Dialog mDialog;

    private MeetingUserClickListener(MeetingActivity activity, UserInfo user, int position, Dialog dialog) {
        this.activity = activity;
        this.mUser = user;
        this.position = position;
        this.mDialog = dialog;
    }

    public static View.OnClickListener create(MeetingActivity activity, UserInfo user, int position, Dialog dialog) {
        return new MeetingUserClickListener(activity, user, position, dialog);
    }

    @Override // android.view.View$OnClickListener
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The clicked view is the only argument taken at click time; the other three are the
        // values captured at creation.
        this.activity.onMemberOptionClick(this.mUser, this.position, this.mDialog, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
