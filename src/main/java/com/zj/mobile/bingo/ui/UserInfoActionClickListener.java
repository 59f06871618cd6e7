/*
 * On click, passes a UserInfo bound at creation and the clicked view to
 * MySearchActivity.showContactDialog. The call is bracketed by NBSEventTraceEngine click enter and
 * exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;


@NBSInstrumented
final class UserInfoActionClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Held by reference, so changes to this UserInfo before the click are visible to the dialog
     * call.
     */
    private final UserInfo userInfo;

    private UserInfoActionClickListener(MySearchActivity mySearchActivity, UserInfo userInfo) {
        this.activity = mySearchActivity;
        this.userInfo = userInfo;
    }

    /**
     * Returns a new listener each call. Neither reference is null-checked, so a null activity
     * fails only when clicked.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity, UserInfo userInfo) {
        return new UserInfoActionClickListener(mySearchActivity, userInfo);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The user info comes first, then the view.
        this.activity.showContactDialog(this.userInfo, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
