package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

final class WebAppErrorCallback implements com.android.volley2.p.a_2 {
    /**
     * No per-call state, so one shared instance is reused; errors go to static onCreateCallError.
     */
    private static final WebAppErrorCallback INSTANCE = new WebAppErrorCallback();

    private WebAppErrorCallback() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        WebViewActivity.WebAppInterface.onCreateCallError(error);
    }
}
