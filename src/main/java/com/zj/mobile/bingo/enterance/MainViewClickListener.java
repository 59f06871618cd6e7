/*
 * Binds an int index to a click listener, so a click calls MainActivity's onTabClick with that
 * index and the clicked view, between the click-trace calls.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MainViewClickListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * The index is fixed when the listener is made, so each view needs its own listener carrying
     * its own index.
     */
    private final int index;

    private MainViewClickListener(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
        this.index = i;
    }

    public static View.OnClickListener create(MainActivity mainActivity, int i) {
        return new MainViewClickListener(mainActivity, i);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.activity.onTabClick(this.index, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
