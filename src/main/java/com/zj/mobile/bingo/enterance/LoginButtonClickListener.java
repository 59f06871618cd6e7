/*
 * Routes clicks on a view to the login activity's refreshVerifyCode, passing the clicked view
 * along, between a pair of click-trace calls.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LoginButtonClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    private LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LoginActivity activity) {
        return new LoginButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // Enter must come before the forwarded call and exit after it, so the trace engine records
        // the refresh inside this click.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.refreshVerifyCode(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
