package com.zj.mobile.market;

import com.android.volley2.p;
import com.android.volley2.u_2;

final class AppsOfCategoryErrorListener implements p.a_2 {
    private final SearchRequest outer;

    public static p.a_2 of(final SearchRequest outer) {
        return new AppsOfCategoryErrorListener(outer);
    }

    private AppsOfCategoryErrorListener(final SearchRequest outer) {
        this.outer = outer;
    }

    /**
     * Passes the error unchanged to the owning SearchRequest; nothing is handled or retried here.
     */
    @Override
    public void a(final u_2 volleyError2) {
        this.outer.mileCallback(volleyError2);
    }
}
