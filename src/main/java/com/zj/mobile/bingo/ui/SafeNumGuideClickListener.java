/*
 * Click listener that forwards each view click to the activity's onEnterClick, wrapped in
 * NBSEventTraceEngine enter and exit calls that bracket the handler.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
final class SafeNumGuideClickListener implements View.OnClickListener {
    private final SafeNumGuideActivity activity;

    private SafeNumGuideClickListener(SafeNumGuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SafeNumGuideActivity activity) {
        return new SafeNumGuideClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.onEnterClick(view);
        // Reached only after onEnterClick returns normally, so this exit call pairs with the enter
        // call above.
        NBSEventTraceEngine.onClickEventExit();
    }
}
