package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.android.volley2.u_2;

final class VolleyErrorListener implements p.a_2 {
  /**
   * Holds no state, so one shared instance is reused.
   */
  private static final VolleyErrorListener instance = new VolleyErrorListener();

  private VolleyErrorListener() {
  }

  public static p.a_2 getInstance() {
    return instance;
  }

  @Override
  public void a(u_2 error) {
    FunctionOldFragment.ignoreError(error);
  }
}
