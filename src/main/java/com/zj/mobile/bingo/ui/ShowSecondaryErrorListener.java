package com.zj.mobile.bingo.ui;

/**
 * Stateless singleton. Errors go to a static method, so no activity reference is kept.
 */
final class ShowSecondaryErrorListener implements com.android.volley2.p.a_2 {

    private static final ShowSecondaryErrorListener instance = new ShowSecondaryErrorListener();

    private ShowSecondaryErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CompanyContactShowListActivity.logAllGroupTableError(error);
    }
}
