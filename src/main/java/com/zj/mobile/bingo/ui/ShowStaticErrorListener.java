/*
 * Shared stateless error listener passing every Volley failure to the static
 * CompanyContactShowListActivity.logMyGroupRequestFailure, a separate handler from
 * logMyGroupRequestError.
 */
package com.zj.mobile.bingo.ui;

final class ShowStaticErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * One instance, created during class initialization, serves every request.
     */
    private static final ShowStaticErrorListener instance = new ShowStaticErrorListener();

    private ShowStaticErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CompanyContactShowListActivity.logMyGroupRequestFailure(error);
    }
}
