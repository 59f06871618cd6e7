package com.zj.mobile.bingo.ui;

/**
 * Stateless shared instance. Every error is passed to a static method on AboutActivity.
 */
final class AboutErrorListener implements com.android.volley2.p.a_2 {

    private static final AboutErrorListener instance = new AboutErrorListener();

    private AboutErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        AboutActivity.onIgnoredError(error);
    }
}
