package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Routes request errors to the fragment's onAppStoreError.
 */
final class FunctionNetworkErrorListener implements p.a_2 {
  private final FunctionOldFragment fragment;

  private FunctionNetworkErrorListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static p.a_2 create(FunctionOldFragment functionOldFragment) {
    return new FunctionNetworkErrorListener(functionOldFragment);
  }

  @Override
  public void a(u_2 error) {
    this.fragment.onAppStoreError(error);
  }
}
