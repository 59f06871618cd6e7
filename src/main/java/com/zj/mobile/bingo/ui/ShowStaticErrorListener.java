package com.zj.mobile.bingo.ui;

/**
 * Holds no state. One shared instance passes every failure to a static method.
 */
final class ShowStaticErrorListener implements com.android.volley2.p.a_2 {

    private static final ShowStaticErrorListener instance = new ShowStaticErrorListener();

    private ShowStaticErrorListener() {
    }

    public static com.android.volley2.p.a_2 getInstance() {
        return instance;
    }

    @Override
    public void a(com.android.volley2.u_2 error) {
        CompanyContactShowListActivity.logMyGroupRequestFailure(error);
    }
}
