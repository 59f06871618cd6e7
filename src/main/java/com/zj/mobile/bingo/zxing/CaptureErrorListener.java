package com.zj.mobile.bingo.zxing;

import com.android.volley2.p;
import com.android.volley2.u_2;

final class CaptureErrorListener implements p.a_2 {

    private final CaptureActivity activity;
    private final int requestCode;

    private CaptureErrorListener(CaptureActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static p.a_2 create(CaptureActivity activity, int requestCode) {
        return new CaptureErrorListener(activity, requestCode);
    }

    @Override
    public void a(u_2 error) {
        activity.handleSignInError(requestCode, error);

    }
}
