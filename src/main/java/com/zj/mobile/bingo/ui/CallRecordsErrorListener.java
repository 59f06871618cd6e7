package com.zj.mobile.bingo.ui;

/**
 * Holds no state, so one shared instance serves every request; errors go to a static handler.
 */
final class CallRecordsErrorListener implements com.android.volley2.p.a_2 {

  private static final CallRecordsErrorListener instance = new CallRecordsErrorListener();

  private CallRecordsErrorListener() {
  }

  public static com.android.volley2.p.a_2 getInstance() {
    return instance;
  }

  @Override
  public void a(com.android.volley2.u_2 error) {
    CallRecordsActivity.onCreateMeetError(error);
  }

}
