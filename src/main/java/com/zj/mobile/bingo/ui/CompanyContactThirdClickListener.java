/*
 * Click listener for the company-contact chooser. Each click is forwarded to the activity's
 * onOkClick with the clicked view, wrapped in the click-trace engine's enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CompanyContactThirdClickListener implements View.OnClickListener {
  private final CompanyContactChooseListActivity activity;

  private CompanyContactThirdClickListener(CompanyContactChooseListActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CompanyContactChooseListActivity activity) {
    return new CompanyContactThirdClickListener(activity);
  }

@Override
public void onClick(View v) {
  NBSEventTraceEngine.onClickEventEnter(v,this);
  // The clicked view is passed through unchanged.
  activity.onOkClick(v);
  NBSEventTraceEngine.onClickEventExit();
}
}
