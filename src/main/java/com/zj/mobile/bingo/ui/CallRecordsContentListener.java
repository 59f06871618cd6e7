/*
 * Volley success callback for the call-records screen. It hands the content response to
 * CallRecordsActivity.createMeetingWithCallers along with the caller list and user name captured
 * at creation.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

import java.util.List;

final class CallRecordsContentListener implements com.android.volley.Response.Listener {
  private final CallRecordsActivity activity;

  private final List list;

  private final String userName;

  private CallRecordsContentListener(CallRecordsActivity activity, List list,
      String userName) {
    this.activity = activity;
    this.list = list;
    this.userName = userName;
  }

  public static com.android.volley.Response.Listener create(CallRecordsActivity activity,
      List list, String userName) {
    return new CallRecordsContentListener(activity, list, userName);
  }

  @Override
  public void onResponse(Object s) {
    // The list is held by reference, not copied, so the activity gets the same List object it
    // passed to create.
    this.activity.createMeetingWithCallers(this.list, this.userName, (ContentResponse) s);
  }
}
