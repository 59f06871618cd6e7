/*
 * Binds a row's click to ContactNumAdapter.onNumChecked on the adapter stored as sieve. It
 * captures a string value, a selected flag, an ImageView and a LocalMobileUser at creation, then
 * passes them with the clicked view inside NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.LocalMobileUser;

@NBSInstrumented
final class LocalMobileUserViewClickListener implements View.OnClickListener {
    private final LocalMobileUser user;
    private final ImageView imageView;
    private final LocalMobileUserActivity.ContactNumAdapter sieve;
    /**
     * The field is final, so the listener always reports the flag from when it was built. A change
     * to the flag takes effect only through a new listener.
     */
    private final boolean selected;
    private final String value;

    private LocalMobileUserViewClickListener(LocalMobileUserActivity.ContactNumAdapter adapter, String value, boolean selected, ImageView imageView, LocalMobileUser user) {
        this.sieve = adapter;
        this.value = value;
        this.selected = selected;
        this.imageView = imageView;
        this.user = user;
    }

    public static View.OnClickListener create(LocalMobileUserActivity.ContactNumAdapter adapter, String value, boolean selected, ImageView imageView, LocalMobileUser user) {
        return new LocalMobileUserViewClickListener(adapter, value, selected, imageView, user);
    }

    @Override // android.view.View$OnClickListener
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The argument order differs from the constructor: value, selected, imageView, user, then
        // the clicked view.
        this.sieve.onNumChecked(this.value, this.selected, this.imageView, this.user, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
