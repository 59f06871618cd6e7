/*
 * Shared, stateless Volley error callback whose one instance forwards every error to the static
 * ChooseGroupToMeetActivity.onMeetControlError, without holding any activity.
 */
package com.zj.mobile.bingo.ui;

final class ChooseGroupToMeetSecondErrorListener implements com.android.volley.Response.ErrorListener {
  private static final ChooseGroupToMeetSecondErrorListener instance = new ChooseGroupToMeetSecondErrorListener();

  private ChooseGroupToMeetSecondErrorListener() {
  }

  public static com.android.volley.Response.ErrorListener getInstance() {
    return instance;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError error) {
    ChooseGroupToMeetActivity.onMeetControlError(error);
  }

}
