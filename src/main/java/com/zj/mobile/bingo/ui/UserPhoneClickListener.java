/*
 * On click, traces the event and calls MySearchNewActivity.showUserDialog with the UserInfo bound
 * at creation.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;

@NBSInstrumented
final class UserPhoneClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * The UserInfo reference is stored, not copied, so the dialog call sees the object's state at
     * click time.
     */
    private final UserInfo user;

    private UserPhoneClickListener(MySearchNewActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, UserInfo user) {
        return new UserPhoneClickListener(activity, user);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Enter must come before this call and exit after it, so the trace spans the dialog call.
        activity.showUserDialog(user, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
