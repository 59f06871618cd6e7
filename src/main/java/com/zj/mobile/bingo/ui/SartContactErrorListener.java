package com.zj.mobile.bingo.ui;

/**
 * Stateless, so one shared instance serves every sync request. Errors go to a static method.
 */
final class SartContactErrorListener implements com.android.volley2.p.a_2 {

    private static final SartContactErrorListener instance = new SartContactErrorListener();

    private SartContactErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CompanySartContactShowListActivity.logSyncError(error);
    }
}
