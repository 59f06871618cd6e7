package com.zj.mobile.moments.ui.activity;

import com.zj.mobile.moments.model.entity.Comment;

/**
 * Holds the comment until run, then passes it through MomentsDetailActivity$8.access$2000.
 */
final class MomentsDetailCommentRunnable implements Runnable {
  private final MomentsDetailActivity$8 activity;
  private final Comment comment;

  private MomentsDetailCommentRunnable(MomentsDetailActivity$8 activity,
      Comment comment) {
    this.activity = activity;
    this.comment = comment;
  }

  public static Runnable create(MomentsDetailActivity$8 activity,
      Comment comment) {
    return new MomentsDetailCommentRunnable(activity, comment);
  }

  @Override
  public void run() {
    MomentsDetailActivity$8.access$2000(activity, comment);
  }
}
