/*
 * Wraps NewRemindActivity.attachAdapter in a Runnable so that onCreate can pass it to
 * runOnUiThread.
 */
package com.zj.mobile.moments.ui.activity;

final class NewRemindAdapterRunnable implements Runnable {
  private final NewRemindActivity activity;

  private NewRemindAdapterRunnable(NewRemindActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewRemindActivity activity) {
    return new NewRemindAdapterRunnable(activity);
  }

  @Override
  public void run() {
    activity.attachAdapter();
  }
}
