/*
 * Volley success callback for a user-status query. It returns three strings fixed at creation,
 * plus the QueryUserStatResponse, to CallRecordsActivity.onUserStatusResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryUserStatResponse;

final class CallRecordsStatListener implements com.android.volley.Response.Listener {
  private final CallRecordsActivity activity;

  private final String firstArg;

  private final String secondArg;

  private final String thirdArg;

  private CallRecordsStatListener(CallRecordsActivity activity,
      String firstArg, String secondArg, String thirdArg) {
    this.activity = activity;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
  }

  public static com.android.volley.Response.Listener create(CallRecordsActivity activity,
      String firstArg, String secondArg, String thirdArg) {
    return new CallRecordsStatListener(activity, firstArg, secondArg, thirdArg);
  }

  @Override
  public void onResponse(Object s) {
    // Arguments go out in the same order create received them; all three are strings, so a swap at
    // the call site compiles unnoticed.
    activity.onUserStatusResponse(firstArg, secondArg, thirdArg, (QueryUserStatResponse) s);
  }
}
