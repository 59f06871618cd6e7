/*
 * Passes every Volley error, unchanged, to the detail activity's onEndMeetingError. It adds no
 * handling or filtering of its own. Instances come only from create, because the constructor is
 * private.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailErrorListener implements com.android.volley.Response.ErrorListener {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailErrorListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley.Response.ErrorListener create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailErrorListener(phoneMeetingDetailActivity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError2) {
        this.activity.onEndMeetingError(volleyError2);
    }
}
