/*
 * Binds a Volley success callback to one recommendation entity and its index for
 * RecommendationFragment$1. create captures the three values, and a returns them to
 * onInstallResponse along with the reply.
 */
package com.zj.mobile.market.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.market.model.AppMarketModel;

final class RecommendationSuccessListener
        implements Response.Listener {

    private final int index;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;
    private final RecommendationFragment$1 outer;

    private RecommendationSuccessListener(final RecommendationFragment$1 recommendationFragment$1, final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity recommendationEntity, final int i) {
        this.outer = recommendationFragment$1;
        this.entity = recommendationEntity;
        this.index = i;
    }

    public static Response.Listener create(final RecommendationFragment$1 recommendationFragment$1, final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity recommendationEntity, final int i) {
        return new RecommendationSuccessListener(recommendationFragment$1, recommendationEntity, i);
    }

    @Override
    public void a(final Object response) {
        // The cast works only if the request produced a BaseNewResponse, because the raw Listener
        // supplies just an Object.
        this.outer.onInstallResponse(this.entity, this.index, (BaseNewResponse)response);
    }
}
