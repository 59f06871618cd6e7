/*
 * Volley success listener with no request context: it casts the response to QueryMyGroupResponse
 * and passes it alone to the activity's applyGroupResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class ShowGroupResponseListener implements com.android.volley.Response.Listener {

    private final CompanyContactShowListActivity activity;

    private ShowGroupResponseListener(CompanyContactShowListActivity activity) {
        this.activity = activity;
    }

    public static com.android.volley.Response.Listener create(CompanyContactShowListActivity activity) {
        return new ShowGroupResponseListener(activity);
    }

    @Override
    public void onResponse(Object response) {
        // Anything other than a QueryMyGroupResponse throws ClassCastException at this cast.
        activity.applyGroupResponse((QueryMyGroupResponse) response);
    }
}
