/*
 * Passes every Volley error, unchanged, to the detail activity's onCancelMeetingError. It adds no
 * handling or filtering of its own. Instances come only from create, because the constructor is
 * private.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailFailureListener implements com.android.volley.Response.ErrorListener {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailFailureListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley.Response.ErrorListener create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailFailureListener(phoneMeetingDetailActivity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError2) {
        this.activity.onCancelMeetingError(volleyError2);
    }
}
