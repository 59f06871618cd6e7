/*
 * Keeps one process-wide click listener that carries no activity. Each click is traced by
 * NBSEventTraceEngine and forwarded to the static MomentsActivity.onStaticClick.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MomentsStaticClickListener implements View.OnClickListener {
  /**
   * Built during class initialization, so getInstance never returns null and always gives out this
   * object.
   */
  private static final MomentsStaticClickListener instance
      = new MomentsStaticClickListener();

  private MomentsStaticClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    MomentsActivity.onStaticClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
