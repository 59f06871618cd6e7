/*
 * Shared stateless error listener forwarding every Volley failure to the static
 * CompanyContactShowListActivity.logMyGroupRequestError.
 */
package com.zj.mobile.bingo.ui;

final class ShowErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Made once when the class initializes; getInstance always returns it.
     */
    private static final ShowErrorListener instance = new ShowErrorListener();

    private ShowErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CompanyContactShowListActivity.logMyGroupRequestError(error);
    }
}
