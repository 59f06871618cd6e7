package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;

/**
 * Routes a click to MySearchNewActivity.onUserClick with the UserInfo bound at creation.
 * UserPhoneClickListener takes the same argument but calls showUserDialog instead.
 */
@NBSInstrumented
final class UserClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final UserInfo user;

    private UserClickListener(MySearchNewActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, UserInfo user) {
        return new UserClickListener(activity, user);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onUserClick(user, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
