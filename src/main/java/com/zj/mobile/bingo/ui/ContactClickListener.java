/*
 * Turns a click into a call to the static MySearchNewActivity.onContactClick, passing the activity
 * and keyword fixed when the listener was made. NBSEventTraceEngine marks the start and end of the
 * handling.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ContactClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final String keyword;

    private ContactClickListener(MySearchNewActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String keyword) {
        return new ContactClickListener(activity, keyword);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The target is a static helper, so the activity is passed explicitly as its first
        // argument rather than being the receiver.
        MySearchNewActivity.onContactClick(activity, keyword, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
