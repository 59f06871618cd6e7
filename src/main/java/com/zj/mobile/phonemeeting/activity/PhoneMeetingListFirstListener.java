/*
 * Casts each item it receives to Void and passes it to the list activity's onCreateMeetingClick.
 * Since Void has no instances, only null items get past the cast.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingListFirstListener implements rx.functions.Action1 {
    private final PhoneMeetingListActivity activity;

    private PhoneMeetingListFirstListener(PhoneMeetingListActivity phoneMeetingListActivity) {
        this.activity = phoneMeetingListActivity;
    }

    public static rx.functions.Action1 create(PhoneMeetingListActivity phoneMeetingListActivity) {
        return new PhoneMeetingListFirstListener(phoneMeetingListActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onCreateMeetingClick((Void) obj);
    }
}
