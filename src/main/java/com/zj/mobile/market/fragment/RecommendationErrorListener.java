package com.zj.mobile.market.fragment;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Forwards errors to the outer object's onInstallError. No entity or index is kept, so an error
 * cannot be tied to an item.
 */
final class RecommendationErrorListener
        implements p.a_2 {

    private final RecommendationFragment$1 outer;

    private RecommendationErrorListener(final RecommendationFragment$1 recommendationFragment$1) {
        this.outer = recommendationFragment$1;
    }

    public static p.a_2 create(final RecommendationFragment$1 recommendationFragment$1) {
        return new RecommendationErrorListener(recommendationFragment$1);
    }

    @Override
    public void a(final u_2 onInstallError) {
        this.outer.onInstallError(onInstallError);
    }
}
