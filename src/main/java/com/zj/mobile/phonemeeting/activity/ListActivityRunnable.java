/*
 * Wraps the activity's hideLoading call as a Runnable; each run calls it again on the activity
 * captured at create.
 */
package com.zj.mobile.phonemeeting.activity;

final class ListActivityRunnable implements Runnable {
  private final PhoneMeetingListActivity activity;

  private ListActivityRunnable(PhoneMeetingListActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(PhoneMeetingListActivity activity) {
    return new ListActivityRunnable(activity);
  }

  @Override
  public void run() {
    activity.hideLoading();
  }
}
