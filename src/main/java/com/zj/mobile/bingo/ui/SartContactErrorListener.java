/*
 * Shared stateless Volley error listener that passes every failure to the static
 * CompanySartContactShowListActivity.logSyncError.
 */
package com.zj.mobile.bingo.ui;

final class SartContactErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Created once; each getInstance call returns this same object.
     */
    private static final SartContactErrorListener instance = new SartContactErrorListener();

    private SartContactErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CompanySartContactShowListActivity.logSyncError(error);
    }
}
