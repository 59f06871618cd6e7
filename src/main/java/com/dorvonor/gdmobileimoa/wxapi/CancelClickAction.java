package com.dorvonor.gdmobileimoa.wxapi;

import rx.b.b_2;

/**
 * Sends each click on the cancel view to onCancelClicked, which closes the screen.
 */
final class CancelClickAction implements b_2 {
  private final WXEntryActivity activity;

  private CancelClickAction(WXEntryActivity activity) {
    this.activity = activity;
  }

  public static b_2 create(WXEntryActivity activity) {
    return new CancelClickAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onCancelClicked((Void) o);
  }
}
