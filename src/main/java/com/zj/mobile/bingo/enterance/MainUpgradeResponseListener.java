/*
 * Receives a Volley success response, casts it to VersionUpgradeRsp and gives it to the bound
 * MainActivity's handleVersionUpgrade.
 */
package com.zj.mobile.bingo.enterance;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

final class MainUpgradeResponseListener implements Response.Listener {
    private final MainActivity activity;

    private MainUpgradeResponseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Response.Listener create(MainActivity mainActivity) {
        return new MainUpgradeResponseListener(mainActivity);
    }

    @Override
    public void onResponse(Object obj) {
        // The listener is raw, so a response of another type throws ClassCastException at this
        // cast.
        this.activity.handleVersionUpgrade((VersionUpgradeRsp) obj);
    }
}
