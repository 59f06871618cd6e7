package com.zj.mobile.bingo.ui;

/**
 * Stateless, so one shared instance is reused; each error goes to the static onCreateMeetError.
 */
final class ChooseGroupToMeetFirstErrorListener implements com.android.volley2.p.a_2 {
  private static final ChooseGroupToMeetFirstErrorListener instance = new ChooseGroupToMeetFirstErrorListener();

  private ChooseGroupToMeetFirstErrorListener() {
  }

  public static com.android.volley2.p.a_2 getInstance() {
    return instance;
  }

  @Override
  public void a(com.android.volley2.u_2 error) {
    ChooseGroupToMeetActivity.onCreateMeetError(error);
  }

}
