/*
 * Turns each click event into a call to the activity's onRootClicked, casting the emitted value to
 * Void as that method expects.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import rx.functions.Action1;

final class RootClickAction implements Action1 {
  private final WXEntryActivity activity;

  private RootClickAction(WXEntryActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(WXEntryActivity activity) {
    return new RootClickAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onRootClicked((Void) o);
  }
}
