/*
 * Click handler for OverlayDemo that traces the click and calls its onLocateClick with the clicked
 * view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OverlayClickListener implements View.OnClickListener {
    private final OverlayDemo demo;

    private OverlayClickListener(OverlayDemo demo) {
        this.demo = demo;
    }

    /**
     * Makes one listener per OverlayDemo. The listener keeps a reference to that instance for as
     * long as it is held.
     */
    public static View.OnClickListener create(OverlayDemo demo) {
        return new OverlayClickListener(demo);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        demo.onLocateClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
