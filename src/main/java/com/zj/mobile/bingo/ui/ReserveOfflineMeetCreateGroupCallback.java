/*
 * Volley success listener that relays a create-group response to the activity, together with a
 * string fixed when the listener was built.
 */
package com.zj.mobile.bingo.ui;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.CreateGroupResponse;


final class ReserveOfflineMeetCreateGroupCallback implements Response.Listener {
    private final ReserveOfflineMeetActivity activity;
    private final String value;

    private ReserveOfflineMeetCreateGroupCallback(ReserveOfflineMeetActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public static Response.Listener create(ReserveOfflineMeetActivity activity, String value) {
        return new ReserveOfflineMeetCreateGroupCallback(activity, value);
    }

    @Override
    public void onResponse(Object obj) {
        // The raw listener receives Object, so this cast throws ClassCastException for any
        // non-null response that is not a CreateGroupResponse.
        this.activity.onCreateGroupResult(this.value, (CreateGroupResponse) obj);
    }
}
