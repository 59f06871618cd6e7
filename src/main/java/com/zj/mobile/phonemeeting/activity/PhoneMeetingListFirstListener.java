package com.zj.mobile.phonemeeting.activity;

/**
 * Routes emissions to onCreateMeetingClick. Any non-null value other than Void fails the cast.
 */
final class PhoneMeetingListFirstListener implements rx.b.b_2 {
    private final PhoneMeetingListActivity activity;

    private PhoneMeetingListFirstListener(PhoneMeetingListActivity phoneMeetingListActivity) {
        this.activity = phoneMeetingListActivity;
    }

    public static rx.b.b_2 create(PhoneMeetingListActivity phoneMeetingListActivity) {
        return new PhoneMeetingListFirstListener(phoneMeetingListActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCreateMeetingClick((Void) obj);
    }
}
