/*
 * Forwards a Volley error to the RecommendationFragment$1$1 object given to create. Method a
 * passes the error unchanged to that object's onUninstallError method, and the private constructor
 * leaves create as the only way to build one.
 */
package com.zj.mobile.market.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NestedRecommendationErrorListener
        implements Response.ErrorListener {

    private final RecommendationFragment$1$1 outer;

    private NestedRecommendationErrorListener(final RecommendationFragment$1$1 recommendationFragment$1$1) {
        this.outer = recommendationFragment$1$1;
    }

    public static Response.ErrorListener create(final RecommendationFragment$1$1 recommendationFragment$1$1) {
        return new NestedRecommendationErrorListener(recommendationFragment$1$1);
    }

    @Override
    public void a(final VolleyError onUninstallError) {
        this.outer.onUninstallError(onUninstallError);
    }
}
