/*
 * Volley success listener that casts the response to CallRecordInfo and passes it to the
 * activity's onReserveResult.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.CallRecordInfo;

final class CreateMeetRecordListener implements com.android.volley.Response.Listener {

    private final CreatMeetActivity activity;

    private CreateMeetRecordListener(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley.Response.Listener create(CreatMeetActivity activity) {
        return new CreateMeetRecordListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        // A response of another type throws ClassCastException, since the listener uses the raw
        // Listener interface.
        activity.onReserveResult((CallRecordInfo) response);
    }
}
