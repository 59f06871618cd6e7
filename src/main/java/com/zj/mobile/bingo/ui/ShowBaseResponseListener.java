/*
 * Volley success listener that carries a key and index from request time and passes them, with the
 * response cast to BaseNewResponse, to the activity's onDeleteGroupResponse.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.BaseNewResponse;

final class ShowBaseResponseListener implements com.android.volley.Response.Listener {

    private final CompanyContactShowListActivity activity;
    private final String key;
    /**
     * Like the key, the index is frozen at creation, so it reflects the position when the request
     * was made rather than when the response arrives.
     */
    private final int index;

    private ShowBaseResponseListener(CompanyContactShowListActivity activity, String key, int index) {
        this.activity = activity;
        this.key = key;
        this.index = index;
    }

    public static com.android.volley.Response.Listener create(CompanyContactShowListActivity activity, String key, int index) {
        return new ShowBaseResponseListener(activity, key, index);
    }

    @Override
    public void onResponse(Object response) {
        activity.onDeleteGroupResponse(key, index, (BaseNewResponse) response);
    }
}
