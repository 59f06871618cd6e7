package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.BaseNewResponse;

/**
 * Casts the response to BaseNewResponse for QrScanActivity.handleLoginResponse. Any other type
 * throws ClassCastException.
 */
final class QrScanSuccessListener implements p.b_2 {
    private final QrScanActivity activity;

    private QrScanSuccessListener(QrScanActivity activity) {
        this.activity = activity;
    }

    public static p.b_2 create(QrScanActivity activity) {
        return new QrScanSuccessListener(activity);
    }

    @Override
    public void a(Object response) {
        QrScanActivity.handleLoginResponse(activity, (BaseNewResponse) response);
    }
}
