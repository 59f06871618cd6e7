/*
 * Turns a resetInput call on a SendCommentSubscriber into a Runnable; nothing happens until run is
 * invoked.
 */
package com.zj.mobile.moments.ui.activity;

/**
 * Same as MomentsDetailRunnable, but it targets MomentsDetailActivity.SendCommentSubscriber.
 */
final class MomentsDetailTaskRunnable implements Runnable {
  private final MomentsDetailActivity.SendCommentSubscriber activity;

  private MomentsDetailTaskRunnable(MomentsDetailActivity.SendCommentSubscriber activity) {
    this.activity = activity;
  }

  public static Runnable create(MomentsDetailActivity.SendCommentSubscriber activity) {
    return new MomentsDetailTaskRunnable(activity);
  }

  @Override
  public void run() {
    // Each run repeats the call; nothing stops the Runnable from running more than once.
    activity.resetInput();
  }
}
