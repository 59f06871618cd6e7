package com.zj.mobile.bingo.ui;

/**
 * Stateless, so a single shared instance serves every request; each error goes to the static
 * onMeetControlError.
 */
final class ChooseGroupToMeetSecondErrorListener implements com.android.volley2.p.a_2 {
  private static final ChooseGroupToMeetSecondErrorListener instance = new ChooseGroupToMeetSecondErrorListener();

  private ChooseGroupToMeetSecondErrorListener() {
  }

  public static com.android.volley2.p.a_2 getInstance() {
    return instance;
  }

  @Override
  public void a(com.android.volley2.u_2 error) {
    ChooseGroupToMeetActivity.onMeetControlError(error);
  }

}
