package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

final class WebViewErrorCallback implements com.android.volley2.p.a_2 {
    /**
     * Stateless, so a single shared instance is reused; every error goes to the static
     * onReportError.
     */
    private static final WebViewErrorCallback INSTANCE = new WebViewErrorCallback();

    private WebViewErrorCallback() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        WebViewActivity.PageRecord.onReportError(error);
    }
}
