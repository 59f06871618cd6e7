package com.zj.mobile.moments.adapter;

import rx.c_2;
import rx.i_2;

/**
 * Binds one comment id so that, on subscribe, the adapter's loadBitmap receives it together with
 * the subscriber.
 */
final class PageLoadAction implements c_2.a_2 {
  private final String commentId;
  private final PhotoBoswerPagerAdapter adapter;

  private PageLoadAction(PhotoBoswerPagerAdapter adapter,
      String commentId) {
    this.adapter = adapter;
    this.commentId = commentId;
  }

  public static c_2.a_2 create(PhotoBoswerPagerAdapter adapter, String commentId) {
    return new PageLoadAction(adapter, commentId);
  }

  @Override
  public void call(Object subscber) {
    adapter.loadBitmap(commentId, (i_2) subscber);
  }
}
