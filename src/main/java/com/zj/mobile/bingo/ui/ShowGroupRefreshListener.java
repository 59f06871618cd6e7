/*
 * Same shape as the query listener, but the key and QueryMyGroupResponse go to applyGroupUpdate
 * instead of applyAllGroupSync, so which of the two a request is given decides which activity
 * method handles its result.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryMyGroupResponse;

final class ShowGroupRefreshListener implements com.android.volley.Response.Listener {

    private final CompanyContactShowListActivity activity;
    private final String key;

    private ShowGroupRefreshListener(CompanyContactShowListActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static com.android.volley.Response.Listener create(CompanyContactShowListActivity activity, String key) {
        return new ShowGroupRefreshListener(activity, key);
    }

    @Override
    public void onResponse(Object response) {
        // The key passed on is the one given to create.
        activity.applyGroupUpdate(key, (QueryMyGroupResponse) response);
    }
}
