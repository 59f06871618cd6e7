/*
 * Volley error listener bound to one MyGroupActivity that passes each error to that activity's
 * onRequestError. Because it holds the activity, unlike the singleton error listeners it needs a
 * new instance per activity.
 */
package com.zj.mobile.bingo.ui;

final class MyGroupErrorListener implements com.android.volley.Response.ErrorListener {
    private final MyGroupActivity activity;

    private MyGroupErrorListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley.Response.ErrorListener create(MyGroupActivity activity) {
        return new MyGroupErrorListener(activity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError2) {
        activity.onRequestError(volleyError2);
    }
}
