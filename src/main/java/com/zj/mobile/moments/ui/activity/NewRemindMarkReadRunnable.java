/*
 * Wraps NewRemindActivity.markAllRead in a Runnable so that startMarkReadTask can run it on a new
 * thread.
 */
package com.zj.mobile.moments.ui.activity;

final class NewRemindMarkReadRunnable implements Runnable {
  private final NewRemindActivity activity;

  private NewRemindMarkReadRunnable(NewRemindActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewRemindActivity activity) {
    return new NewRemindMarkReadRunnable(activity);
  }

  @Override
  public void run() {
    activity.markAllRead();
  }
}
