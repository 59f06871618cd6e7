/*
 * Sends clicks on a view to the login activity's onLoginClick, passing the clicked view, between
 * the click-trace enter and exit calls.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LoginViewClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    private LoginViewClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(LoginActivity activity) {
        return new LoginViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.onLoginClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
