/*
 * Adapts a Volley error callback onto a SearchRequest, so a failed request is reported through the
 * same mileCallback name that also receives results.
 */
package com.zj.mobile.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AppsOfCategoryErrorListener implements Response.ErrorListener {
    private final SearchRequest outer;

    public static Response.ErrorListener of(final SearchRequest outer) {
        return new AppsOfCategoryErrorListener(outer);
    }

    private AppsOfCategoryErrorListener(final SearchRequest outer) {
        this.outer = outer;
    }

    @Override
    public void a(final VolleyError volleyError2) {
        // Passes the VolleyError unchanged to the SearchRequest; nothing is inspected or filtered
        // here.
        this.outer.mileCallback(volleyError2);
    }
}
