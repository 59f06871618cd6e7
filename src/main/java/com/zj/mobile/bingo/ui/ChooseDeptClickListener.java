/*
 * View click listener bound to one list position and one DeptInfo; on each click it calls the
 * activity's openSubDept with them and the clicked view.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.DeptInfo;

@NBSInstrumented
final class ChooseDeptClickListener implements View.OnClickListener {

    private final CompanyContactChooseListActivity activity;
    private final int position;
    private final DeptInfo dept;

    private ChooseDeptClickListener(CompanyContactChooseListActivity activity, int position, DeptInfo dept) {
        this.activity = activity;
        this.position = position;
        this.dept = dept;
    }

    public static View.OnClickListener create(CompanyContactChooseListActivity activity, int position, DeptInfo dept) {
        return new ChooseDeptClickListener(activity, position, dept);
    }

    @Override
    public void onClick(View v) {
        // The forward is bracketed by the NBSEventTraceEngine enter and exit hooks so the click is
        // traced; the exit hook is reached only if openSubDept returns without throwing.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.openSubDept(position, dept, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
