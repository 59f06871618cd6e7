/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * WebViewActivity.WebAppInterface.onNetError.
 */
package com.zj.mobile.bingo.ui;


final class WebAppNetErrorCallback implements com.android.volley.Response.ErrorListener {
    /**
     * A single shared instance suffices because the class has no fields; getInstance always
     * returns it.
     */
    private static final WebAppNetErrorCallback INSTANCE = new WebAppNetErrorCallback();

    private WebAppNetErrorCallback() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        WebViewActivity.WebAppInterface.onNetError(error);
    }
}
