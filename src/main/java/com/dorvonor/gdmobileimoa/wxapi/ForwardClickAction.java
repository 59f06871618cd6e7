/*
 * Turns each click event into a call to the activity's onForwardClicked, casting the emitted value
 * to Void as that method expects.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import rx.functions.Action1;

final class ForwardClickAction implements Action1 {
  private final WXEntryActivity activity;

  private ForwardClickAction(WXEntryActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(WXEntryActivity activity) {
    return new ForwardClickAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onForwardClicked((Void) o);
  }
}
