/*
 * Binds a CommentMenu callback to one MomentsActivity, list position and comment. onComment takes
 * no arguments, so the context it needs has to be captured here.
 */
package com.zj.mobile.moments.ui.activity;

import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.widget.commentwidget.CommentMenu;

/**
 * Position and comment are fixed at creation; onComment passes them through MomentsActivity.deleteComment.
 */
final class MomentsCommentCallback implements CommentMenu.CommentMenuListener {
  private final MomentsActivity activity;
  private final int position;
  private final Comment comment;

  private MomentsCommentCallback(MomentsActivity activity, int position,
      Comment comment) {
    this.activity = activity;
    this.position = position;
    this.comment = comment;
  }

  /**
   * Each call builds a separate callback, so callbacks made for different rows share no state.
   */
  public static CommentMenu.CommentMenuListener create(MomentsActivity activity,
      int position, Comment comment) {
    return new MomentsCommentCallback(activity, position, comment);
  }

  @Override
  public void onComment() {
    MomentsActivity.deleteComment(activity, position, comment);
  }
}
