/*
 * One shared stateless Volley error listener that sends every failure to the static
 * CompanyContactShowListActivity.logAllGroupTableError.
 */
package com.zj.mobile.bingo.ui;

final class ShowSecondaryErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Created at class initialization; getInstance returns this same object each time.
     */
    private static final ShowSecondaryErrorListener instance = new ShowSecondaryErrorListener();

    private ShowSecondaryErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CompanyContactShowListActivity.logAllGroupTableError(error);
    }
}
