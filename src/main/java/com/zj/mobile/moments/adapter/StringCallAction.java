/*
 * Stateless shared Action1 that takes each emitted value as a String and passes it to the
 * adapter's static save-success toast.
 */
package com.zj.mobile.moments.adapter;

import rx.functions.Action1;

final class StringCallAction implements Action1 {
  private StringCallAction() {
  }

  private static final StringCallAction INSTANCE = new StringCallAction();

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object object) {
    // A non-String value throws ClassCastException here.
    PhotoBoswerPagerAdapter.showSaveSuccessToast((String) object);
  }
}
