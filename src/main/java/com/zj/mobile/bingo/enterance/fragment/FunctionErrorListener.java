/*
 * Volley error listener that passes every VolleyError to the fragment's onBannerError, giving the
 * fragment one entry point for failures of the requests it is attached to.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FunctionErrorListener implements Response.ErrorListener {
  private final FunctionOldFragment fragment;

  private FunctionErrorListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Response.ErrorListener create(FunctionOldFragment functionOldFragment) {
    return new FunctionErrorListener(functionOldFragment);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    this.fragment.onBannerError(error);
  }
}
