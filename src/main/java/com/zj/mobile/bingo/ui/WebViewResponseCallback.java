/*
 * Volley success listener that casts each response to BaseNewResponse and hands it to
 * onReportSuccess on the captured WebViewActivity.PageRecord.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;


final class WebViewResponseCallback implements com.android.volley.Response.Listener {
    private final WebViewActivity.PageRecord handler;

    private WebViewResponseCallback(WebViewActivity.PageRecord handler) {
        this.handler = handler;
    }

    public static com.android.volley.Response.Listener create(WebViewActivity.PageRecord handler) {
        return new WebViewResponseCallback(handler);
    }

    @Override
    public void onResponse(Object response) {
        // A response of any other type makes the cast throw ClassCastException before
        // onReportSuccess runs.
        handler.onReportSuccess((BaseNewResponse) response);
    }
}
