/*
 * Shared, stateless Volley error callback whose one instance forwards every error to the static
 * ChooseGroupToMeetActivity.onCreateMeetError, without holding any activity.
 */
package com.zj.mobile.bingo.ui;

final class ChooseGroupToMeetFirstErrorListener implements com.android.volley.Response.ErrorListener {
  private static final ChooseGroupToMeetFirstErrorListener instance = new ChooseGroupToMeetFirstErrorListener();

  private ChooseGroupToMeetFirstErrorListener() {
  }

  public static com.android.volley.Response.ErrorListener getInstance() {
    return instance;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError error) {
    ChooseGroupToMeetActivity.onCreateMeetError(error);
  }

}
