/*
 * Click handler for a row's phone number that opens the adapter's user detail dialog for the user
 * it was created with.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.UserInfo;

@NBSInstrumented
final class UserDetailClickListener implements View.OnClickListener {
    private final ContactUserAdapter adapter;
    private final UserInfo user;

    private UserDetailClickListener(ContactUserAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static View.OnClickListener create(ContactUserAdapter adapter, UserInfo user) {
        return new UserDetailClickListener(adapter, user);
    }

    @Override
    public void onClick(View v) {
        // The performance agent's enter and exit hooks bracket the dialog call so the click is
        // traced.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.adapter.showUserDetailDialog(this.user, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
