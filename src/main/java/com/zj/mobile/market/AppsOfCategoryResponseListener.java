package com.zj.mobile.market;

import com.android.volley2.p;
import com.zj.mobile.market.model.AppMarketModel;

final class AppsOfCategoryResponseListener implements p.b_2 {

    private final SearchRequest outer;

    public static p.b_2 of(
            final SearchRequest outer) {
        return new AppsOfCategoryResponseListener(outer);
    }


    private AppsOfCategoryResponseListener(SearchRequest outer) {
        this.outer = outer;
    }


    /**
     * Casts the result to AppsOfCategoryEntity before handing it on; any other type throws
     * ClassCastException here.
     */
    @Override
    public void a(Object arg2) {
        this.outer.mileCallback((AppMarketModel.AppsOfCategoryEntity) arg2);
    }

}
