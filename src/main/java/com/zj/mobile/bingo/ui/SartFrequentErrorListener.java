/*
 * One stateless Volley error listener that routes every failure to the static
 * AddDelFrequentListener.onDeleteError rather than to an activity.
 */
package com.zj.mobile.bingo.ui;

final class SartFrequentErrorListener implements com.android.volley.Response.ErrorListener {

    /**
     * Built at class initialization and shared by every caller of getInstance.
     */
    private static final SartFrequentErrorListener instance = new SartFrequentErrorListener();

    private SartFrequentErrorListener() {
    }

    public static com.android.volley.Response.ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AddDelFrequentListener.onDeleteError(error);
    }
}
