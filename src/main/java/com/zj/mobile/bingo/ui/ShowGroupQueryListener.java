/*
 * Volley success listener that keeps a key from request time and passes it, with the response cast
 * to QueryMyGroupResponse, to the activity's applyAllGroupSync.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class ShowGroupQueryListener implements com.android.volley.Response.Listener {

    private final CompanyContactShowListActivity activity;
    private final String key;

    private ShowGroupQueryListener(CompanyContactShowListActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static com.android.volley.Response.Listener create(CompanyContactShowListActivity activity, String key) {
        return new ShowGroupQueryListener(activity, key);
    }

    @Override
    public void onResponse(Object response) {
        // A response of another type throws ClassCastException here, because the raw Listener
        // interface delivers it as Object.
        activity.applyAllGroupSync(key, (QueryMyGroupResponse) response);
    }
}
