package com.zj.mobile.phonemeeting.activity;

/**
 * Error callback for cancelling a meeting; passes the error unchanged to the activity.
 */
final class PhoneMeetingDetailFailureListener implements com.android.volley2.p.a_2 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailFailureListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley2.p.a_2 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailFailureListener(phoneMeetingDetailActivity);
    }

    @Override
    public void a(com.android.volley2.u_2 volleyError2) {
        this.activity.onCancelMeetingError(volleyError2);
    }
}
