/*
 * Adapts a Volley success callback to the fragment: each response is cast to BannerResponse and
 * passed to handleBannerResponse, so a response of any other type throws ClassCastException here.
 */
package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BannerResponse;

final class BannerResponseListener implements Response.Listener {
  private final FunctionOldFragment fragment;

  private BannerResponseListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static Response.Listener create(FunctionOldFragment functionOldFragment) {
    return new BannerResponseListener(functionOldFragment);
  }

  @Override
  public void onResponse(Object obj) {
    this.fragment.handleBannerResponse((BannerResponse) obj);
  }
}
