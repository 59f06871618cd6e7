/*
 * Binds one FloorInfo to a view and, on click, passes it with the clicked view to
 * MySearchNewActivity.onAppClick, inside NBSEventTraceEngine click enter and exit hooks.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.FloorInfo;


@NBSInstrumented
final class FloorInfoClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * Fixed at creation, so a listener reused for another row still reports the FloorInfo it was
     * built with.
     */
    private final FloorInfo floorInfo;

    private FloorInfoClickListener(MySearchNewActivity mySearchNewActivity, FloorInfo floorInfo) {
        this.activity = mySearchNewActivity;
        this.floorInfo = floorInfo;
    }

    public static View.OnClickListener create(MySearchNewActivity mySearchNewActivity, FloorInfo floorInfo) {
        return new FloorInfoClickListener(mySearchNewActivity, floorInfo);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // An exception thrown here leaves the method before onClickEventExit runs.
        this.activity.onAppClick(this.floorInfo, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
