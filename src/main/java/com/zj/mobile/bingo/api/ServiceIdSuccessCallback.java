/*
 * Shared Volley success listener for the service-list query. It casts the response to
 * GetServiceIdListResponse and hands it to ServerSync.saveServiceIds.
 */
package com.zj.mobile.bingo.api;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;

final class ServiceIdSuccessCallback implements Response.Listener {
    private static final ServiceIdSuccessCallback INSTANCE = new ServiceIdSuccessCallback();

    private ServiceIdSuccessCallback() {
    }

    public static Response.Listener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(Object response) {
        ServerSync.saveServiceIds((GetServiceIdListResponse) response);
    }
}
