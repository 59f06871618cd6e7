/*
 * Passes a parsed BaseNewResponse from a Volley request to CaptureActivity.handleSignInResponse,
 * along with the request type it was created for, so the reply is reported as a sign-in or a
 * login.
 */
package com.zj.mobile.bingo.zxing;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class CaptureResponseListener implements Response.Listener<BaseNewResponse> {

    private final CaptureActivity activity;
    private final int requestCode;

    private CaptureResponseListener(CaptureActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static Response.Listener create(CaptureActivity activity, int requestCode) {
        return new CaptureResponseListener(activity, requestCode);
    }

    @Override
    public void onResponse(BaseNewResponse obj) {

        // The activity ignores a null reply and then stays open.
        activity.handleSignInResponse(requestCode, obj);
    }
}
