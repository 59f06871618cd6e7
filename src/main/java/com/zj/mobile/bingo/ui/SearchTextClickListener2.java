/*
 * Click handler that forwards to the static MySearchNewActivity.onSearchTextClick with the
 * activity and the keyword bound at creation. The call sits between NBSEventTraceEngine enter and
 * exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SearchTextClickListener2 implements View.OnClickListener {
    private final MySearchNewActivity activity;
    private final String keyword;

    private SearchTextClickListener2(MySearchNewActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String keyword) {
        return new SearchTextClickListener2(activity, keyword);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The fields and call shape match KeywordClickListener exactly; only the static method
        // called differs.
        MySearchNewActivity.onSearchTextClick(activity, keyword, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
