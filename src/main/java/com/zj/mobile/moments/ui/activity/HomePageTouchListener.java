/*
 * Passes FriendCirclePtrListView touch callbacks to HomePageActivity.handleTouchEvent and returns
 * that method's boolean to the list view unchanged.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.MotionEvent;

import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

final class HomePageTouchListener implements FriendCirclePtrListView.OnTouchEventListener {
  private final HomePageActivity activity;

  private HomePageTouchListener(HomePageActivity activity) {
    this.activity = activity;
  }

  public static FriendCirclePtrListView.OnTouchEventListener create(
      HomePageActivity activity) {
    return new HomePageTouchListener(activity);
  }

  @Override
  public boolean onTouch(MotionEvent motionEvent) {
    return activity.handleTouchEvent(motionEvent);
  }
}
