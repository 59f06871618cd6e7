/*
 * Forwards a Volley error to the RecommendationFragment$1 object given to create. Method a passes
 * the error unchanged to that object's onInstallError method, and create is the only way to build
 * one.
 */
package com.zj.mobile.market.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RecommendationErrorListener
        implements Response.ErrorListener {

    private final RecommendationFragment$1 outer;

    private RecommendationErrorListener(final RecommendationFragment$1 recommendationFragment$1) {
        this.outer = recommendationFragment$1;
    }

    public static Response.ErrorListener create(final RecommendationFragment$1 recommendationFragment$1) {
        return new RecommendationErrorListener(recommendationFragment$1);
    }

    @Override
    public void a(final VolleyError onInstallError) {
        this.outer.onInstallError(onInstallError);
    }
}
