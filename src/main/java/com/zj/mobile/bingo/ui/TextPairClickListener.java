/*
 * Holds two strings and, on click, traces the event and calls MySearchNewActivity.onMoreGroupClick
 * with them and the clicked view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TextPairClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * text1 and text2 are passed in creation order, so swapping them in the call to create swaps
     * them at onMoreGroupClick.
     */
    private final String text1;
    private final String text2;

    private TextPairClickListener(MySearchNewActivity activity, String text1, String text2) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, String text1, String text2) {
        return new TextPairClickListener(activity, text1, text2);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onMoreGroupClick(text1, text2, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
