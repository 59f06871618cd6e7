/*
 * Forwards item clicks to FeedBackActivity.onImageItemClick with the AdapterView's parent, view,
 * position and id untouched. The call is wrapped in NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
    private final FeedBackActivity activity;

    private FeedBackItemClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(FeedBackActivity activity) {
        return new FeedBackItemClickListener(activity);
    }

    @Override // android.widget.AdapterView$OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Position and id are passed without any bounds check, so onImageItemClick receives
        // whatever index the AdapterView reports.
        this.activity.onImageItemClick(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
