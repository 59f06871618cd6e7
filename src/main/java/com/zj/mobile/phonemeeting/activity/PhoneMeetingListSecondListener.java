package com.zj.mobile.phonemeeting.activity;

/**
 * Routes emissions to onBackClick. Any non-null value other than Void fails the cast.
 */
final class PhoneMeetingListSecondListener implements rx.b.b_2 {
    private final PhoneMeetingListActivity activity;

    private PhoneMeetingListSecondListener(PhoneMeetingListActivity phoneMeetingListActivity) {
        this.activity = phoneMeetingListActivity;
    }

    public static rx.b.b_2 create(PhoneMeetingListActivity phoneMeetingListActivity) {
        return new PhoneMeetingListSecondListener(phoneMeetingListActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onBackClick((Void) obj);
    }
}
