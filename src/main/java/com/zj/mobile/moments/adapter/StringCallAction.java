package com.zj.mobile.moments.adapter;

import rx.b.b_2;

/**
 * Holds no state, so one shared instance serves every call. The value passed in must be a String.
 */
final class StringCallAction implements b_2 {
  private StringCallAction() {
  }

  private static final StringCallAction INSTANCE = new StringCallAction();

  public static b_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object object) {
    PhotoBoswerPagerAdapter.showSaveSuccessToast((String) object);
  }
}
