/*
 * Error half of the scan request's listener pair. Its success counterpart is
 * QrScanSuccessListener, and both call into the same QrScanActivity.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards the VolleyError error unchanged to handleLoginError on the bound QrScanActivity.
 */
final class QrScanErrorListener implements Response.ErrorListener {
    private final QrScanActivity activity;

    private QrScanErrorListener(QrScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener holding a strong reference to the activity.
     */
    public static Response.ErrorListener create(QrScanActivity activity) {
        return new QrScanErrorListener(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleLoginError(error);
    }
}
