package com.zj.mobile.phonemeeting.activity;

/**
 * Error callback for ending a meeting; passes the error unchanged to the activity.
 */
final class PhoneMeetingDetailErrorListener implements com.android.volley2.p.a_2 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailErrorListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley2.p.a_2 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailErrorListener(phoneMeetingDetailActivity);
    }

    @Override
    public void a(com.android.volley2.u_2 volleyError2) {
        this.activity.onEndMeetingError(volleyError2);
    }
}
