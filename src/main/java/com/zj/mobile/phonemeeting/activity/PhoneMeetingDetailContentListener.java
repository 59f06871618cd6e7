/*
 * Passes each successful Volley response to the detail activity's onEndMeetingSuccess after
 * casting it to ContentResponse. A response of any other type makes the cast throw
 * ClassCastException. Instances come only from create.
 */
package com.zj.mobile.phonemeeting.activity;

import com.zj.mobile.bingo.bean.ContentResponse;

final class PhoneMeetingDetailContentListener implements com.android.volley.Response.Listener {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailContentListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static com.android.volley.Response.Listener create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailContentListener(phoneMeetingDetailActivity);
    }

    @Override
    public void onResponse(Object obj) {
        this.activity.onEndMeetingSuccess((ContentResponse) obj);
    }
}
