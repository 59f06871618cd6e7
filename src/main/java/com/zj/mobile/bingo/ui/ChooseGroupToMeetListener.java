/*
 * Volley success callback for creating a meeting from a chosen group. It passes the list and user
 * name given to create, plus the ContentResponse, to onCreateMeetResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

import java.util.List;

final class ChooseGroupToMeetListener implements com.android.volley.Response.Listener {
  private final ChooseGroupToMeetActivity activity;

  private final List list;

  private final String userName;

  private ChooseGroupToMeetListener(ChooseGroupToMeetActivity activity,
      List list, String userName) {
    this.activity = activity;
    this.list = list;
    this.userName = userName;
  }

  public static com.android.volley.Response.Listener create(ChooseGroupToMeetActivity activity,
      List list, String userName) {
    return new ChooseGroupToMeetListener(activity, list, userName);
  }

  @Override
  public void onResponse(Object s) {
    // The list is the same object passed to create, not a copy.
    activity.onCreateMeetResponse(list, userName, (ContentResponse) s);
  }

}
