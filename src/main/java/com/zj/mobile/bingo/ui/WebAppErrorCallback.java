/*
 * Stateless Volley error listener that forwards each VolleyError to the static
 * WebViewActivity.WebAppInterface.onCreateCallError.
 */
package com.zj.mobile.bingo.ui;


final class WebAppErrorCallback implements com.android.volley.Response.ErrorListener {
    /**
     * A single shared instance suffices because the class has no fields; getInstance always
     * returns it.
     */
    private static final WebAppErrorCallback INSTANCE = new WebAppErrorCallback();

    private WebAppErrorCallback() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        WebViewActivity.WebAppInterface.onCreateCallError(error);
    }
}
