/*
 * Click listener that gives the activity's onAppClick the FloorInfo captured at creation together
 * with the clicked view, inside NBSEventTraceEngine click enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.FloorInfo;

/**
 * an implementation of OnClickListener
 */
@NBSInstrumented
final class SearchFloorClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * Held by reference, so the activity sees this FloorInfo's state at the time of the click, not
     * at the time of creation.
     */
    private final FloorInfo floor;

    private SearchFloorClickListener(MySearchActivity activity, FloorInfo floor) {
        this.activity = activity;
        this.floor = floor;
    }

    public static View.OnClickListener create(MySearchActivity activity, FloorInfo floor) {
        return new SearchFloorClickListener(activity, floor);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.onAppClick(floor, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
