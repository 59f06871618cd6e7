/*
 * Forwards view clicks to HomePageActivity.onButtonClick. Each call is wrapped between
 * NBSEventTraceEngine enter and exit calls, so the trace covers the activity's handler.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HomePageButtonClickListener implements View.OnClickListener {
  private final HomePageActivity activity;

  private HomePageButtonClickListener(HomePageActivity activity) {
    this.activity = activity;
  }

  /**
   * Replaces the private constructor; each call returns a new listener bound to the given
   * activity.
   */
  public static View.OnClickListener create(HomePageActivity activity) {
    return new HomePageButtonClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onButtonClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
