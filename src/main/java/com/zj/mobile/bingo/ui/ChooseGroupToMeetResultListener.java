package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

/**
 * Casts the response to ContentResponse and passes it to onMeetControlResponse; any other response
 * type fails the cast.
 */
final class ChooseGroupToMeetResultListener implements com.android.volley2.p.b_2 {
  private final ChooseGroupToMeetActivity activity;

  private ChooseGroupToMeetResultListener(ChooseGroupToMeetActivity activity) {
    this.activity = activity;
  }

  public static com.android.volley2.p.b_2 create(ChooseGroupToMeetActivity activity) {
    return new ChooseGroupToMeetResultListener(activity);
  }

  @Override
  public void a(Object s) {
    activity.onMeetControlResponse((ContentResponse) s);
  }
}
