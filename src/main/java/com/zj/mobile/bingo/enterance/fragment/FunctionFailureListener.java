package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Routes request errors to the fragment's onRemoveAppError.
 */
final class FunctionFailureListener implements p.a_2 {
  private final FunctionOldFragment fragment;

  private FunctionFailureListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static p.a_2 create(FunctionOldFragment functionOldFragment) {
    return new FunctionFailureListener(functionOldFragment);
  }

  @Override
  public void a(u_2 error) {
    this.fragment.onRemoveAppError(error);
  }
}
