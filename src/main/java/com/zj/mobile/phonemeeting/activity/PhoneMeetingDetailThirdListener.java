/*
 * Casts each item it receives to Void and passes it to the detail activity's cancelMeeting. Since
 * Void has no instances, only null items get past the cast.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailThirdListener implements rx.functions.Action1 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailThirdListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static rx.functions.Action1 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailThirdListener(phoneMeetingDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.cancelMeeting((Void) obj);
    }
}
