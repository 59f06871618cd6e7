/*
 * Adapts a Volley success callback onto a SearchRequest: the untyped response object is cast and
 * forwarded to the request's mileCallback.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.zj.mobile.market.model.AppMarketModel;

final class AppsOfCategoryResponseListener implements Response.Listener {

    private final SearchRequest outer;

    public static Response.Listener of(
            final SearchRequest outer) {
        return new AppsOfCategoryResponseListener(outer);
    }


    private AppsOfCategoryResponseListener(SearchRequest outer) {
        this.outer = outer;
    }


    @Override
    public void onResponse(Object arg2) {
        // The cast assumes the request yields an AppsOfCategoryEntity; any other response type
        // throws ClassCastException here.
        this.outer.mileCallback((AppMarketModel.AppsOfCategoryEntity) arg2);
    }

}
