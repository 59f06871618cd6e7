/*
 * Rx OnSubscribe bound to one adapter and id. On each subscription it hands the id and the
 * subscriber to the adapter's loadBitmap, which then drives emission, completion or error for that
 * subscriber.
 */
package com.zj.mobile.moments.adapter;

import rx.Observable;
import rx.Subscriber;

final class PageLoadAction implements Observable.OnSubscribe {
  private final String commentId;
  private final PhotoBoswerPagerAdapter adapter;

  private PageLoadAction(PhotoBoswerPagerAdapter adapter,
      String commentId) {
    this.adapter = adapter;
    this.commentId = commentId;
  }

  public static Observable.OnSubscribe create(PhotoBoswerPagerAdapter adapter, String commentId) {
    return new PageLoadAction(adapter, commentId);
  }

  @Override
  public void call(Object subscber) {
    // Raw cast: the subscriber must be an rx Subscriber or this throws ClassCastException.
    adapter.loadBitmap(commentId, (Subscriber) subscber);
  }
}
