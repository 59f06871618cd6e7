package com.zj.mobile.bingo.zxing;

import com.android.volley2.p;
import com.zj.mobile.bingo.bean.BaseNewResponse;

final class CaptureResponseListener implements p.b_2<BaseNewResponse> {

    private final CaptureActivity activity;
    private final int requestCode;

    private CaptureResponseListener(CaptureActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static p.b_2 create(CaptureActivity activity, int requestCode) {
        return new CaptureResponseListener(activity, requestCode);
    }

    @Override
    public void a(BaseNewResponse obj) {

        activity.handleSignInResponse(requestCode, obj);
    }
}
