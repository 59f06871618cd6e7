/*
 * Volley success listener for a string response: each response is cast to String and passed to
 * refreshModules, which does all parsing and updating on the fragment.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;

final class FunctionStringListener implements Response.Listener {
  private final FunctionOldFragment fragment;

  private FunctionStringListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Response.Listener create(FunctionOldFragment functionOldFragment) {
    return new FunctionStringListener(functionOldFragment);
  }

  @Override
  public void onResponse(Object obj) {
    this.fragment.refreshModules((String) obj);
  }
}
