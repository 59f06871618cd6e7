/*
 * Routes a tap on a view to AccountSafeActivity.onModifyMobileClick. The call sits between
 * NBSEventTraceEngine click enter and exit hooks, so the handler's work falls inside one traced
 * click event.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class AccountSafeClickListener implements View.OnClickListener {
    /**
     * Kept by reference with no null check, so a null activity fails only when a click arrives,
     * not at creation.
     */
    private final AccountSafeActivity activity;

    private AccountSafeClickListener(AccountSafeActivity accountSafeActivity) {
        this.activity = accountSafeActivity;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance from outside.
     * Each call returns a new listener, typed as the interface.
     */
    public static View.OnClickListener create(AccountSafeActivity accountSafeActivity) {
        return new AccountSafeClickListener(accountSafeActivity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.onModifyMobileClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
