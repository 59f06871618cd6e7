package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Unlike the shared error callbacks, this one captures its activity, so each instance reports to
 * onUploadError on that activity.
 */
final class BaiduMapErrorCallback implements com.android.volley2.p.a_2 {
    private final BaiduMapActivity activity;

    private BaiduMapErrorCallback(BaiduMapActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley2.p.a_2 create(BaiduMapActivity activity) {
        return new BaiduMapErrorCallback(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        activity.onUploadError(error);
    }
}
