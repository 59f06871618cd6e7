/*
 * Forwards a tap to MySearchActivity.onContactClick with a UserInfo captured at creation and the
 * clicked view, inside NBSEventTraceEngine click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;


@NBSInstrumented
final class UserInfoClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Kept by reference with no copy, so the activity sees the object's state at click time.
     */
    private final UserInfo userInfo;

    private UserInfoClickListener(MySearchActivity mySearchActivity, UserInfo userInfo) {
        this.activity = mySearchActivity;
        this.userInfo = userInfo;
    }

    /**
     * One new listener per call. The private constructor leaves this as the only public factory.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity, UserInfo userInfo) {
        return new UserInfoClickListener(mySearchActivity, userInfo);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Same captured data as UserInfoActionClickListener, but this routes to onContactClick
        // instead of showContactDialog.
        this.activity.onContactClick(this.userInfo, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
