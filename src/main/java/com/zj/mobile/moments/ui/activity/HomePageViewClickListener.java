/*
 * Sends clicks on any view it is attached to into HomePageActivity.onViewClick, between
 * NBSEventTraceEngine enter and exit calls. create returns a new instance per call, bound to one
 * activity.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HomePageViewClickListener implements View.OnClickListener {
  private final HomePageActivity activity;

  private HomePageViewClickListener(HomePageActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(HomePageActivity activity) {
    return new HomePageViewClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onViewClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
