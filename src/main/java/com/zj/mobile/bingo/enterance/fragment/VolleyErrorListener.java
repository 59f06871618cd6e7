/*
 * Shared Volley error listener with no state. Every VolleyError from a request that uses it goes
 * to the fragment's static ignoreError, so it keeps no fragment instance.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VolleyErrorListener implements Response.ErrorListener {
  private static final VolleyErrorListener instance = new VolleyErrorListener();

  private VolleyErrorListener() {
  }

  public static Response.ErrorListener getInstance() {
    return instance;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    FunctionOldFragment.ignoreError(error);
  }
}
