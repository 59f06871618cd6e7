/*
 * Click listener tied to one call-record entry. A click opens that entry's detail through the
 * adapter that created it. The handler call sits between the click-trace engine's enter and exit
 * calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.CallRecordInfo;

@NBSInstrumented
final class CallRecordItemClickListener implements View.OnClickListener {
  private final CallRecordsActivity.CallRecordAdapter handler;

  private final CallRecordInfo info;

  private CallRecordItemClickListener(CallRecordsActivity.CallRecordAdapter handler,
      CallRecordInfo info) {
    this.handler = handler;
    this.info = info;
  }

  public static View.OnClickListener create(
      CallRecordsActivity.CallRecordAdapter handler, CallRecordInfo info) {
    return new CallRecordItemClickListener(handler, info);
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // The stored info, not the clicked view's position, picks the record, so each row needs its
    // own listener from create.
    this.handler.openDetail(this.info, view);
    NBSEventTraceEngine.onClickEventExit();
  }

}
