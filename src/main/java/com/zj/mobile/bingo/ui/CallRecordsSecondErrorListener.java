/*
 * Shared, stateless Volley error callback whose one instance forwards every error to the static
 * CallRecordsActivity.onUserStatusError, so it holds no activity reference.
 */
package com.zj.mobile.bingo.ui;

final class CallRecordsSecondErrorListener implements com.android.volley.Response.ErrorListener {

  private static final CallRecordsSecondErrorListener instance = new CallRecordsSecondErrorListener();

  private CallRecordsSecondErrorListener() {
  }

  public static com.android.volley.Response.ErrorListener getInstance() {
    return instance;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError error) {
    CallRecordsActivity.onUserStatusError(error);
  }

}
