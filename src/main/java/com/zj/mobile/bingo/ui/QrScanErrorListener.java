package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Forwards the u_2 error unchanged to handleLoginError on the bound QrScanActivity.
 */
final class QrScanErrorListener implements p.a_2 {
    private final QrScanActivity activity;

    private QrScanErrorListener(QrScanActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(QrScanActivity activity) {
        return new QrScanErrorListener(activity);
    }

    @Override
    public void a(u_2 error) {
        activity.handleLoginError(error);
    }
}
