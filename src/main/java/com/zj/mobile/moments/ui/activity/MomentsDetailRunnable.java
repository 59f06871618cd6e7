/*
 * Wraps MomentsDetailActivity.resetInput in a Runnable, so the reset can be posted and run later
 * instead of being called directly.
 */
package com.zj.mobile.moments.ui.activity;

final class MomentsDetailRunnable implements Runnable {
  private final MomentsDetailActivity activity;

  private MomentsDetailRunnable(MomentsDetailActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MomentsDetailActivity activity) {
    return new MomentsDetailRunnable(activity);
  }

  @Override
  public void run() {
    activity.resetInput();
  }
}
