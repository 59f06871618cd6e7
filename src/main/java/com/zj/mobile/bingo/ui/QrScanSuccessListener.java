/*
 * Success half of the scan request pair. The raw Volley response is cast to BaseNewResponse and
 * passed to QrScanActivity.handleLoginResponse.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class QrScanSuccessListener implements Response.Listener {
    private final QrScanActivity activity;

    private QrScanSuccessListener(QrScanActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(QrScanActivity activity) {
        return new QrScanSuccessListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        // Any other response type makes this cast throw ClassCastException.
        activity.handleLoginResponse((BaseNewResponse) response);
    }
}
