/*
 * Volley success listener with no state that casts each response to BaseNewResponse and passes it
 * to the fragment's static ignoreResponse.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class BaseResponseListener implements Response.Listener {
  /**
   * A single instance serves every request, because the listener keeps nothing per request.
   */
  private static final BaseResponseListener instance = new BaseResponseListener();

  private BaseResponseListener() {
  }

  public static Response.Listener getInstance() {
    return instance;
  }

  @Override
  public void onResponse(Object obj) {
    FunctionOldFragment.ignoreResponse((BaseNewResponse) obj);
  }
}
