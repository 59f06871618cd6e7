/*
 * Stateless Volley error listener that hands every request error it receives to
 * MyGroupActivity.logQueryError.
 */
package com.zj.mobile.bingo.ui;

final class MyGroupErrorHandler implements com.android.volley.Response.ErrorListener {
    /**
     * The one shared instance, returned by each create call.
     */
    private static final MyGroupErrorHandler INSTANCE = new MyGroupErrorHandler();

    private MyGroupErrorHandler() {
    }

    public static com.android.volley.Response.ErrorListener create() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError2) {
        MyGroupActivity.logQueryError(volleyError2);
    }
}
