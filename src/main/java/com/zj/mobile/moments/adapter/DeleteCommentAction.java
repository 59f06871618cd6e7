/*
 * Adapts a comment-menu callback onto the photo pager adapter. When the menu reports onComment,
 * the stored comment id is passed to the adapter's saveImage, so one instance serves exactly one
 * id.
 */
package com.zj.mobile.moments.adapter;

import com.zj.mobile.moments.widget.commentwidget.CommentMenu;

final class DeleteCommentAction implements CommentMenu.CommentMenuListener {
  private final String commentId;
  private final PhotoBoswerPagerAdapter adapter;

  private DeleteCommentAction(PhotoBoswerPagerAdapter adapter,
      String commentId) {
    this.adapter = adapter;
    this.commentId = commentId;
  }

  public static CommentMenu.CommentMenuListener create(PhotoBoswerPagerAdapter adapter, String commentId) {
    return new DeleteCommentAction(adapter, commentId);
  }

  @Override
  public void onComment() {
    // The only action taken on onComment; the id fixed at creation is forwarded unchanged.
    adapter.saveImage(commentId);
  }
}
