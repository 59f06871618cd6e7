/*
 * Volley error listener that forwards every VolleyError unchanged to the fragment's
 * onAppStoreError, so failure handling lives in the fragment and not here.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FunctionNetworkErrorListener implements Response.ErrorListener {
  private final FunctionOldFragment fragment;

  private FunctionNetworkErrorListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Response.ErrorListener create(FunctionOldFragment functionOldFragment) {
    return new FunctionNetworkErrorListener(functionOldFragment);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    this.fragment.onAppStoreError(error);
  }
}
