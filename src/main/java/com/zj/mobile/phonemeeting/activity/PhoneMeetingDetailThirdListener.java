package com.zj.mobile.phonemeeting.activity;

/**
 * Routes emissions to cancelMeeting. Any non-null value other than Void fails the cast.
 */
final class PhoneMeetingDetailThirdListener implements rx.b.b_2 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailThirdListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static rx.b.b_2 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailThirdListener(phoneMeetingDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.cancelMeeting((Void) obj);
    }
}
