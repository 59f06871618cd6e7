/*
 * Click handler that initSwitchView attaches to the switch window; it holds the creating Context
 * and routes each click to FloatWindowManager.onSwitchClick.
 */
package com.zj.mobile.bingo.floatwindow;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SwitchClickListener implements View.OnClickListener{
  private final Context context;
  private SwitchClickListener(Context context){
    super();
    this.context = context;
  }
  public static View.OnClickListener create(Context context){

    return new SwitchClickListener(context);
  }

  @Override
  public void onClick(View view)
  {
    // The enter and exit trace calls bracket the delegation; if onSwitchClick throws, the exit
    // call is skipped.
    NBSEventTraceEngine.onClickEventEnter(view, this);
    FloatWindowManager.onSwitchClick(context, view);
    NBSEventTraceEngine.onClickEventExit();
}}
