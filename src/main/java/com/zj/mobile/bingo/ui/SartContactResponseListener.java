/*
 * Volley success listener that keeps a key from request time and passes it, with the response cast
 * to QueryFrequentByIdResponse, to the activity's saveSyncedContacts.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;

final class SartContactResponseListener implements com.android.volley.Response.Listener {

    private final CompanySartContactShowListActivity activity;
    private final String key;

    private SartContactResponseListener(CompanySartContactShowListActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public static com.android.volley.Response.Listener create(CompanySartContactShowListActivity activity, String key) {
        return new SartContactResponseListener(activity, key);
    }

    @Override
    public void onResponse(Object response) {
        // The key is fixed at creation, so reassigning the caller's key variable afterwards does
        // not change what this response is saved under.
        activity.saveSyncedContacts(key, (QueryFrequentByIdResponse) response);
    }
}
