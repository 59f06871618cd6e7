/*
 * Routes a click to the static MySearchNewActivity.onKeywordClick with the activity and keyword
 * captured at creation. The call is wrapped in NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class KeywordClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final String keyword;

    private KeywordClickListener(MySearchNewActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String keyword) {
        return new KeywordClickListener(activity, keyword);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Same shape as ContactClickListener and SearchTextClickListener2; only the static target
        // differs. Swapping one class for another changes which handler runs.
        MySearchNewActivity.onKeywordClick(activity, keyword, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
