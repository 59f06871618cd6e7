package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.lang.invoke.LambdaForm$Hidden;

final class WebViewResponseCallback implements com.android.volley2.p.b_2 {
    private final WebViewActivity.PageRecord handler;

    private WebViewResponseCallback(WebViewActivity.PageRecord handler) {
        this.handler = handler;
    }

    public static com.android.volley2.p.b_2 create(WebViewActivity.PageRecord handler) {
        return new WebViewResponseCallback(handler);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object response) {
        // The cast throws ClassCastException unless the response is a BaseNewResponse or null;
        // null is passed to onReportSuccess unchanged.
        handler.onReportSuccess((BaseNewResponse) response);
    }
}
