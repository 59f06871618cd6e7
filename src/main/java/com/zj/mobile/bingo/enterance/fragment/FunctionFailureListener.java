/*
 * Volley error listener bound to one fragment. Whenever its request fails, it forwards the
 * VolleyError unchanged to onRemoveAppError, which leaves all failure handling in the fragment.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FunctionFailureListener implements Response.ErrorListener {
  private final FunctionOldFragment fragment;

  private FunctionFailureListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Response.ErrorListener create(FunctionOldFragment functionOldFragment) {
    return new FunctionFailureListener(functionOldFragment);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    this.fragment.onRemoveAppError(error);
  }
}
