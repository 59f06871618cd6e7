package com.dorvonor.gdmobileimoa.wxapi;

import rx.b.b_2;

/**
 * Sends each click on the forward row to onForwardClicked, which checks the network.
 */
final class ForwardClickAction implements b_2 {
  private final WXEntryActivity activity;

  private ForwardClickAction(WXEntryActivity activity) {
    this.activity = activity;
  }

  public static b_2 create(WXEntryActivity activity) {
    return new ForwardClickAction(activity);
  }

  @Override
  public void call(Object o) {
    activity.onForwardClicked((Void) o);
  }
}
