/*
 * The constructor is private, so getInstance is the only way to get this listener, and every call
 * returns the same object. That object can be passed anywhere a Response.ErrorListener is
 * expected.
 */
package com.zj.mobile.bingo.adapter;

/**
 * A single stateless instance that passes every error to ContactUserAdapter.logCallError.
 */
final class ErrorCallbackAlt implements com.android.volley.Response.ErrorListener {

    private static final ErrorCallbackAlt INSTANCE = new ErrorCallbackAlt();

    private ErrorCallbackAlt() {}

    public static com.android.volley.Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyerror) {
        ContactUserAdapter.logCallError(volleyerror);
    }
}
