package com.zj.mobile.phonemeeting.activity;

import java.util.ArrayList;

/**
 * Passes the captured list to showMeetingList when run. The list is stored by reference, so changes made
 * after create are seen.
 */
final class ListUpdateRunnable implements Runnable {
  private final PhoneMeetingListActivity activity;
  private final ArrayList list;

  private ListUpdateRunnable(PhoneMeetingListActivity activity, ArrayList list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(PhoneMeetingListActivity activity, ArrayList list) {
    return new ListUpdateRunnable(activity, list);
  }

  @Override
  public void run() {
    activity.showMeetingList(list);
  }
}
