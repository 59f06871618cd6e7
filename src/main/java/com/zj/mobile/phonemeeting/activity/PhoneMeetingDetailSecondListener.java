/*
 * Casts each item it receives to Void and passes it to the detail activity's restartMeeting. Since
 * Void has no instances, only null items get past the cast.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailSecondListener implements rx.functions.Action1 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailSecondListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static rx.functions.Action1 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailSecondListener(phoneMeetingDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.restartMeeting((Void) obj);
    }
}
