package com.zj.mobile.phonemeeting.activity;

/**
 * Routes emissions to restartMeeting. Any non-null value other than Void fails the cast.
 */
final class PhoneMeetingDetailSecondListener implements rx.b.b_2 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailSecondListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static rx.b.b_2 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailSecondListener(phoneMeetingDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.restartMeeting((Void) obj);
    }
}
