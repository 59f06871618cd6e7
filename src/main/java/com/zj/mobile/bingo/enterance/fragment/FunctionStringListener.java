package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;

/**
 * Casts the response to String and passes it to refreshModules.
 */
final class FunctionStringListener implements p.b_2 {
  private final FunctionOldFragment fragment;

  private FunctionStringListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static p.b_2 create(FunctionOldFragment functionOldFragment) {
    return new FunctionStringListener(functionOldFragment);
  }

  @Override
  public void a(Object obj) {
    this.fragment.refreshModules((String) obj);
  }
}
