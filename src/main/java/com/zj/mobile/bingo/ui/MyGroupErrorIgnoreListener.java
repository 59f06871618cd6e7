/*
 * Stateless Volley error listener that hands each request error to
 * MyGroupActivity.logAllGroupError, and create returns the same single instance every time.
 */
package com.zj.mobile.bingo.ui;

final class MyGroupErrorIgnoreListener implements com.android.volley.Response.ErrorListener {
    private static final MyGroupErrorIgnoreListener INSTANCE = new MyGroupErrorIgnoreListener();

    private MyGroupErrorIgnoreListener() {
    }

    public static com.android.volley.Response.ErrorListener create() {
        return INSTANCE;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError2) {
        MyGroupActivity.logAllGroupError(volleyError2);
    }
}
