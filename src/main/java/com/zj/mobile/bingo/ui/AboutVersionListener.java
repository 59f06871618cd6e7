package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

/**
 * Forwards the response to showNewVersion; a response that is not a VersionUpgradeRsp fails the
 * cast with ClassCastException.
 */
final class AboutVersionListener implements com.android.volley2.p.b_2 {
  private final AboutActivity activity;

  private AboutVersionListener(AboutActivity activity) {
    this.activity = activity;
  }

  public static com.android.volley2.p.b_2 create(AboutActivity pAcyivity) {
    return new AboutVersionListener(pAcyivity);
  }

  @Override
  public void a(Object s) {
    activity.showNewVersion((VersionUpgradeRsp) s);
  }
}
