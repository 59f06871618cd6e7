package com.zj.mobile.bingo.ui;

/**
 * Stateless, so a single shared instance is reused; every error is passed to the static
 * onUserStatusError.
 */
final class CallRecordsSecondErrorListener implements com.android.volley2.p.a_2 {

  private static final CallRecordsSecondErrorListener instance = new CallRecordsSecondErrorListener();

  private CallRecordsSecondErrorListener() {
  }

  public static com.android.volley2.p.a_2 getInstance() {
    return instance;
  }

  @Override
  public void a(com.android.volley2.u_2 error) {
    CallRecordsActivity.onUserStatusError(error);
  }

}
