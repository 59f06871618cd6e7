/*
 * Volley success listener that keeps a list and key from when the request was built and passes
 * them, with the response cast to ContentResponse, to the activity's onMeetCreated.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

import java.util.List;

final class CreateMeetContentListener implements com.android.volley.Response.Listener {

    private final CreatMeetActivity activity;
    private final List list;
    private final String key;

    private CreateMeetContentListener(CreatMeetActivity activity, List list, String key) {
        this.activity = activity;
        this.list = list;
        this.key = key;
    }

    public static com.android.volley.Response.Listener create(CreatMeetActivity activity, List list, String key) {
        return new CreateMeetContentListener(activity, list, key);
    }

    @Override
    public void onResponse(Object response) {
        // Because the raw Listener interface delivers an Object, a response of any other type
        // throws ClassCastException at this cast.
        activity.onMeetCreated(list, key, (ContentResponse) response);
    }
}
