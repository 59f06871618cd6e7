/*
 * Volley error listener that passes each VolleyError it receives to onUploadError on the captured
 * BaiduMapActivity.
 */
package com.zj.mobile.bingo.ui;


final class BaiduMapErrorCallback implements com.android.volley.Response.ErrorListener {
    private final BaiduMapActivity activity;

    private BaiduMapErrorCallback(BaiduMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new instance, because each one holds its own activity; the field-less
     * error listeners in this package share a single INSTANCE instead.
     */
    public static com.android.volley.Response.ErrorListener create(BaiduMapActivity activity) {
        return new BaiduMapErrorCallback(activity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.onUploadError(error);
    }
}
