/*
 * Forwards every Volley error it receives to the static AboutActivity.onIgnoredError, using one
 * shared instance that holds no state.
 */
package com.zj.mobile.bingo.ui;

final class AboutErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Created once when the class initializes; getInstance returns this same object on every call.
     */
    private static final AboutErrorListener instance = new AboutErrorListener();

    private AboutErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AboutActivity.onIgnoredError(error);
    }
}
