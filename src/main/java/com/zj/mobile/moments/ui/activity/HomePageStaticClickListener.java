/*
 * Keeps one shared click listener that holds no activity. Every click is traced by
 * NBSEventTraceEngine and passed to the static HomePageActivity.onStaticClick.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HomePageStaticClickListener implements View.OnClickListener {
  /**
   * Created during class initialization, so getInstance always returns this same non-null object.
   */
  private static final HomePageStaticClickListener instance
      = new HomePageStaticClickListener();

  private HomePageStaticClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    HomePageActivity.onStaticClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
