package com.zj.mobile.bingo.ui;

/**
 * Holds no activity reference. Errors go to a static method, so one instance suffices.
 */
final class ShowErrorListener implements com.android.volley2.p.a_2 {

    private static final ShowErrorListener instance = new ShowErrorListener();

    private ShowErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CompanyContactShowListActivity.logMyGroupRequestError(error);
    }
}
