/*
 * Click listener holding a single DeptInfo that forwards each click, with the clicked view, to the
 * activity's openDeptPage; unlike the department listener that also takes a position, it carries
 * no index.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.DeptInfo;

@NBSInstrumented
final class ChooseDeptViewListener implements View.OnClickListener {

    private final CompanyContactChooseListActivity activity;
    private final DeptInfo dept;


    private ChooseDeptViewListener(CompanyContactChooseListActivity activity, DeptInfo dept) {
        this.activity = activity;
        this.dept = dept;
    }

    public static View.OnClickListener create(CompanyContactChooseListActivity activity, DeptInfo dept) {
        return new ChooseDeptViewListener(activity, dept);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit trace hooks bracket the forwarded call, so the instrumentation records
        // this listener and view as one click event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.openDeptPage(dept, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
