/*
 * Lets FriendCirclePtrListView deliver touch events to MomentsActivity.handleTouchEvent and
 * returns that method's boolean to the caller without looking at the event.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.MotionEvent;

import com.zj.mobile.moments.widget.ptrwidget.FriendCirclePtrListView;

final class MomentsTouchListener implements FriendCirclePtrListView.OnTouchEventListener {
  private final MomentsActivity activity;

  private MomentsTouchListener(MomentsActivity activity) {
    this.activity = activity;
  }

  public static FriendCirclePtrListView.OnTouchEventListener create(
      MomentsActivity activity) {
    return new MomentsTouchListener(activity);
  }

  @Override
  public boolean onTouch(MotionEvent motionEvent) {
    return activity.handleTouchEvent(motionEvent);
  }
}
