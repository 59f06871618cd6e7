/*
 * Volley success listener that pairs a list and key captured when the request is built with the
 * response, and hands all three to the activity's createMeetWithCallers.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.ContentResponse;

import java.util.List;

final class CreateGroupMemberContentListener implements com.android.volley.Response.Listener {

    private final CreateNewGroupMemberActivity activity;
    private final List list;
    private final String key;

    private CreateGroupMemberContentListener(CreateNewGroupMemberActivity activity, List list, String key) {
        this.activity = activity;
        // The caller's list reference itself is stored, so changes made to that list before the
        // response arrives are seen by the callback.
        this.list = list;
        this.key = key;
    }

    public static com.android.volley.Response.Listener create(CreateNewGroupMemberActivity activity, List list, String key) {
        return new CreateGroupMemberContentListener(activity, list, key);
    }

    @Override
    public void onResponse(Object response) {
        // The listener uses the raw Listener interface, so the response is cast here; anything
        // other than a ContentResponse throws ClassCastException.
        activity.createMeetWithCallers(list, key, (ContentResponse) response);
    }
}
