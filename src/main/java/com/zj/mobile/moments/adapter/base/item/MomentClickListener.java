/*
 * Click listener that sends a tap on a moment's avatar to the holder's openHomePage with the
 * moment captured at bind time. It wraps the call in the trace engine's enter and exit hooks.
 */
package com.zj.mobile.moments.adapter.base.item;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.moments.model.entity.Moment;

@NBSInstrumented
final class MomentClickListener implements View.OnClickListener {
  private final MomentViewHolder holder;
  private final Moment moment;

  private MomentClickListener(MomentViewHolder holder,
      Moment moment) {
    this.holder = holder;
    this.moment = moment;
  }

  public static View.OnClickListener create(MomentViewHolder holder, Moment moment) {
    return new MomentClickListener(holder, moment);
  }

  @Override
  public void onClick(View view) {
    // Enter and exit bracket the handler so the trace engine sees the whole click.
    NBSEventTraceEngine.onClickEventEnter(view, this);
    holder.openHomePage(moment, view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
