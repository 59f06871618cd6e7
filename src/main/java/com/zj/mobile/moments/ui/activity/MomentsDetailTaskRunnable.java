package com.zj.mobile.moments.ui.activity;

/**
 * Same as MomentsDetailRunnable, but it targets MomentsDetailActivity$8.
 */
final class MomentsDetailTaskRunnable implements Runnable {
  private final MomentsDetailActivity$8 activity;

  private MomentsDetailTaskRunnable(MomentsDetailActivity$8 activity) {
    this.activity = activity;
  }

  public static Runnable create(MomentsDetailActivity$8 activity) {
    return new MomentsDetailTaskRunnable(activity);
  }

  @Override
  public void run() {
    activity.resetInput();
  }
}
