package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class BaseResponseListener implements p.b_2 {
  /**
   * Holds no state, so one shared instance serves every request.
   */
  private static final BaseResponseListener instance = new BaseResponseListener();

  private BaseResponseListener() {
  }

  public static p.b_2 getInstance() {
    return instance;
  }

  @Override
  public void a(Object obj) {
    FunctionOldFragment.ignoreResponse((BaseNewResponse) obj);
  }
}
