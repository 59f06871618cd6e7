/*
 * Volley success callback that casts each response to ContentResponse and passes it to
 * ChooseGroupToMeetActivity.onMeetControlResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

final class ChooseGroupToMeetResultListener implements com.android.volley.Response.Listener {
  private final ChooseGroupToMeetActivity activity;

  private ChooseGroupToMeetResultListener(ChooseGroupToMeetActivity activity) {
    this.activity = activity;
  }

  public static com.android.volley.Response.Listener create(ChooseGroupToMeetActivity activity) {
    return new ChooseGroupToMeetResultListener(activity);
  }

  @Override
  public void onResponse(Object s) {
    // A response of another type throws ClassCastException here.
    activity.onMeetControlResponse((ContentResponse) s);
  }
}
