package com.zj.mobile.bingo.adapter;

/**
 * A single stateless instance that passes every error to ContactUserAdapter.onQueryError.
 */
final class ErrorCallback implements com.android.volley2.p.a_2 {

    private static final ErrorCallback INSTANCE = new ErrorCallback();

    private ErrorCallback() {}

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 volleyerror) {
        ContactUserAdapter.onQueryError(volleyerror);
    }
}
