/*
 * Casts each item it receives to Void and passes it to the detail activity's onFinishClick. Since
 * Void has no instances, only null items get past the cast.
 */
package com.zj.mobile.phonemeeting.activity;

final class PhoneMeetingDetailFirstListener implements rx.functions.Action1 {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailFirstListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static rx.functions.Action1 create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailFirstListener(phoneMeetingDetailActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.onFinishClick((Void) obj);
    }
}
