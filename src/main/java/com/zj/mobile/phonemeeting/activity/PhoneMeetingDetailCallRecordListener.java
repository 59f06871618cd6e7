/*
 * Passes each successful Volley response to the detail activity's onCancelMeetingSuccess after
 * casting it to CallRecordInfo. A response of any other type makes the cast throw
 * ClassCastException. Instances come only from create, because the constructor is private.
 */
package com.zj.mobile.phonemeeting.activity;

import com.zj.mobile.bingo.bean.CallRecordInfo;

final class PhoneMeetingDetailCallRecordListener implements com.android.volley.Response.Listener {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailCallRecordListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley.Response.Listener create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailCallRecordListener(phoneMeetingDetailActivity);
    }

    @Override
    public void onResponse(Object obj) {
        this.activity.onCancelMeetingSuccess((CallRecordInfo) obj);
    }
}
