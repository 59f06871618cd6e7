package com.zj.mobile.bingo.ui;

import java.lang.invoke.LambdaForm$Hidden;

final class WebAppNetErrorCallback implements com.android.volley2.p.a_2 {
    /**
     * Stateless, so one shared instance serves all requests; errors go to static onNetError.
     */
    private static final WebAppNetErrorCallback INSTANCE = new WebAppNetErrorCallback();

    private WebAppNetErrorCallback() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public void a(com.android.volley2.u_2 error) {
        WebViewActivity.WebAppInterface.onNetError(error);
    }
}
