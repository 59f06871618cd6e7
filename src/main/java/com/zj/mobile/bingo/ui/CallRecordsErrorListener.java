/*
 * Shared, stateless Volley error callback whose one instance forwards every error to the static
 * CallRecordsActivity.onCreateMeetError, so it holds no activity reference.
 */
package com.zj.mobile.bingo.ui;

final class CallRecordsErrorListener implements com.android.volley.Response.ErrorListener {

  private static final CallRecordsErrorListener instance = new CallRecordsErrorListener();

  private CallRecordsErrorListener() {
  }

  public static com.android.volley.Response.ErrorListener getInstance() {
    return instance;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError error) {
    CallRecordsActivity.onCreateMeetError(error);
  }

}
