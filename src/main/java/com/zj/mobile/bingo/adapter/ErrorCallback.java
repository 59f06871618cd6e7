/*
 * Shares one stateless error listener, returned by getInstance, that hands every VolleyError to
 * ContactUserAdapter.onQueryError.
 */
package com.zj.mobile.bingo.adapter;

final class ErrorCallback implements com.android.volley.Response.ErrorListener {

    private static final ErrorCallback INSTANCE = new ErrorCallback();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private ErrorCallback() {}

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyerror) {
        ContactUserAdapter.onQueryError(volleyerror);
    }
}
