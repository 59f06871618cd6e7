/*
 * Volley success callback that passes the create-call response, cast to CreateCallResponse, to
 * CallRecordsActivity.onCreateCallResponse together with the user name captured in create.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CreateCallResponse;

final class CallRecordsCreateCallListener implements com.android.volley.Response.Listener {
  private final CallRecordsActivity activity;

  private final String userName;

  private CallRecordsCreateCallListener(CallRecordsActivity activity,
      String userName) {
    this.activity = activity;
    this.userName = userName;
  }

  public static com.android.volley.Response.Listener create(CallRecordsActivity activity,
      String userName) {
    return new CallRecordsCreateCallListener(activity, userName);
  }

  @Override
  public void onResponse(Object s) {
    // A response of any other type throws ClassCastException on this cast.
    activity.onCreateCallResponse(userName, (CreateCallResponse) s);
  }
}
