/*
 * Sends clicks to MomentsActivity.onViewClick on the activity captured at creation, with each
 * click traced through NBSEventTraceEngine.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MomentsClickListener implements View.OnClickListener {
  private final MomentsActivity activity;

  private MomentsClickListener(MomentsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MomentsActivity activity) {
    return new MomentsClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    // Enter comes before the handler and exit after it, so the trace covers the whole activity
    // call.
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onViewClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
