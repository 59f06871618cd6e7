/*
 * Captures an activity, a list position and a comment so that a later CommentMenu selection
 * reaches the static HomePageActivity.deleteComment with those same three values.
 */
package com.zj.mobile.moments.ui.activity;

import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.widget.commentwidget.CommentMenu;

final class HomePageCommentCallback implements CommentMenu.CommentMenuListener {
  private final HomePageActivity activity;
  private final int position;
  private final Comment comment;

  private HomePageCommentCallback(HomePageActivity activity, int position,
      Comment comment) {
    this.activity = activity;
    this.position = position;
    this.comment = comment;
  }

  public static CommentMenu.CommentMenuListener create(HomePageActivity activity,
      int position, Comment comment) {
    return new HomePageCommentCallback(activity, position, comment);
  }

  @Override
  public void onComment() {
    // The values fixed at creation pass through unchanged, and the activity is given to the static
    // method as an explicit argument.
    HomePageActivity.deleteComment(activity, position, comment);
  }
}
