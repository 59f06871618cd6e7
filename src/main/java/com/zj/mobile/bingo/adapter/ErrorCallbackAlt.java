package com.zj.mobile.bingo.adapter;

/**
 * A single stateless instance that passes every error to ContactUserAdapter.access$3500.
 */
final class ErrorCallbackAlt implements com.android.volley2.p.a_2 {

    private static final ErrorCallbackAlt INSTANCE = new ErrorCallbackAlt();

    private ErrorCallbackAlt() {}

    public static com.android.volley2.p.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.android.volley2.u_2 volleyerror) {
        ContactUserAdapter.access$3500(volleyerror);
    }
}
