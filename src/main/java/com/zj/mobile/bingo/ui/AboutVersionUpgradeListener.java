/*
 * Bridges a successful Volley response into handleVersionResponse on the AboutActivity given at
 * creation. A new listener is built on each create() call because each one keeps its own activity
 * reference.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;

final class AboutVersionUpgradeListener implements Response.Listener {
    private final AboutActivity activity;

    private AboutVersionUpgradeListener(AboutActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(AboutActivity activity) {
        return new AboutVersionUpgradeListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // Volley delivers an untyped Object, so a response of any type other than
        // VersionUpgradeRsp fails here with ClassCastException.
        this.activity.handleVersionResponse((VersionUpgradeRsp) response);
    }
}
