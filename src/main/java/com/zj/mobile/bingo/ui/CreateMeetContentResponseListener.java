/*
 * Forwards a Volley success response, cast to ContentResponse, to the activity's
 * onCreateMeetResult; unlike the list-and-key variant it carries no request context.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

final class CreateMeetContentResponseListener implements com.android.volley.Response.Listener {

    private final CreatMeetActivity activity;

    private CreateMeetContentResponseListener(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley.Response.Listener create(CreatMeetActivity activity) {
        return new CreateMeetContentResponseListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        // A result that is not a ContentResponse throws ClassCastException here.
        activity.onCreateMeetResult((ContentResponse) response);
    }
}
