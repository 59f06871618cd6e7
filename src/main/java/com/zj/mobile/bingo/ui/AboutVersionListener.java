/*
 * Adapts a Volley success callback to the about screen: each response is cast and handed to
 * AboutActivity.showNewVersion.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

final class AboutVersionListener implements com.android.volley.Response.Listener {
  private final AboutActivity activity;

  private AboutVersionListener(AboutActivity activity) {
    this.activity = activity;
  }

  public static com.android.volley.Response.Listener create(AboutActivity pAcyivity) {
    return new AboutVersionListener(pAcyivity);
  }

  @Override
  public void onResponse(Object s) {
    // The untyped result is cast to VersionUpgradeRsp, so a request that yields any other type
    // throws ClassCastException here.
    activity.showNewVersion((VersionUpgradeRsp) s);
  }
}
