/*
 * Wraps a deferred call in a Runnable, so that a SendCommentSubscriber and its sent Comment can be
 * handed to code that accepts only Runnables.
 */
package com.zj.mobile.moments.ui.activity;

import com.zj.mobile.moments.model.entity.Comment;

/**
 * Holds the comment until run, then passes it through MomentsDetailActivity.SendCommentSubscriber.showSentComment.
 */
final class MomentsDetailCommentRunnable implements Runnable {
  /**
   * Although named activity, this holds the subscriber; it is the first argument the static
   * showSentComment receives.
   */
  private final MomentsDetailActivity.SendCommentSubscriber activity;
  private final Comment comment;

  private MomentsDetailCommentRunnable(MomentsDetailActivity.SendCommentSubscriber activity,
      Comment comment) {
    this.activity = activity;
    this.comment = comment;
  }

  public static Runnable create(MomentsDetailActivity.SendCommentSubscriber activity,
      Comment comment) {
    return new MomentsDetailCommentRunnable(activity, comment);
  }

  @Override
  public void run() {
    MomentsDetailActivity.SendCommentSubscriber.showSentComment(activity, comment);
  }
}
