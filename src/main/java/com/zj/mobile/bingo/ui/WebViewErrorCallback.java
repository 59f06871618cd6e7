/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * WebViewActivity.PageRecord.onReportError.
 */
package com.zj.mobile.bingo.ui;


final class WebViewErrorCallback implements com.android.volley.Response.ErrorListener {
    /**
     * A single shared instance suffices because the class has no fields; getInstance always
     * returns it.
     */
    private static final WebViewErrorCallback INSTANCE = new WebViewErrorCallback();

    private WebViewErrorCallback() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        WebViewActivity.PageRecord.onReportError(error);
    }
}
