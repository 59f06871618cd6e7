/*
 * Turns a Volley error callback into a call to CaptureActivity.handleSignInError, keeping the
 * request type so the activity shows the matching failure toast.
 */
package com.zj.mobile.bingo.zxing;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CaptureErrorListener implements Response.ErrorListener {

    private final CaptureActivity activity;
    /**
     * 1 for sign-in or 2 for login, as passed by requestUrl.
     */
    private final int requestCode;

    private CaptureErrorListener(CaptureActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static Response.ErrorListener create(CaptureActivity activity, int requestCode) {
        return new CaptureErrorListener(activity, requestCode);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleSignInError(requestCode, error);

    }
}
