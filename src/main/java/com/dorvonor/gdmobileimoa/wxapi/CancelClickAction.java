/*
 * Turns each click event into a call to the activity's onCancelClicked, casting the emitted value
 * to Void.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import rx.functions.Action1;

final class CancelClickAction implements Action1 {
  private final WXEntryActivity activity;

  private CancelClickAction(WXEntryActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(WXEntryActivity activity) {
    return new CancelClickAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onCancelClicked((Void) o);
  }
}
