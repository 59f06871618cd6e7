/*
 * Delivers a successful Volley response, cast to MeetInviteResponse, to onMeetRefreshed on the
 * MeetingActivity bound at creation.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.MeetInviteResponse;

final class MeetingInviteResponseListener implements Response.Listener {
    private final MeetingActivity activity;

    private MeetingInviteResponseListener(MeetingActivity activity) {
        this.activity = activity;
    }

    public static Response.Listener create(MeetingActivity activity) {
        return new MeetingInviteResponseListener(activity);
    }

    @Override // com.android.volley.Response$Listener
    public void onResponse(Object response) {
        // This throws ClassCastException if the request produces any other response type.
        this.activity.onMeetRefreshed((MeetInviteResponse) response);
    }
}
