package com.zj.mobile.bingo.enterance.fragment;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.BannerResponse;

/**
 * Casts the response to BannerResponse, so any other type throws ClassCastException.
 */
final class BannerResponseListener implements p.b_2 {
  private final FunctionOldFragment fragment;

  private BannerResponseListener(FunctionOldFragment functionOldFragment) {
    this.fragment = functionOldFragment;
  }

  public static p.b_2 create(FunctionOldFragment functionOldFragment) {
    return new BannerResponseListener(functionOldFragment);
  }

  @Override
  public void a(Object obj) {
    this.fragment.handleBannerResponse((BannerResponse) obj);
  }
}
