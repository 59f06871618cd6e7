/*
 * Ties a Volley success callback to one recommendation entity and its index so that the reply can
 * be routed back to RecommendationFragment$1$1. create captures all three values. Method a then
 * hands the reply, together with the same entity and index, to onUninstallResponse.
 */
package com.zj.mobile.market.fragment;

import com.android.volley.Response;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.market.model.AppMarketModel;

final class NestedRecommendationSuccessListener
        implements Response.Listener {

    private final int index;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;
    private final RecommendationFragment$1$1 outer;

    private NestedRecommendationSuccessListener(final RecommendationFragment$1$1 recommendationFragment$1$1, final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity recommendationEntity, final int i) {
        this.outer = recommendationFragment$1$1;
        this.entity = recommendationEntity;
        this.index = i;
    }

    public static Response.Listener create(final RecommendationFragment$1$1 recommendationFragment$1$1, final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity recommendationEntity, final int i) {
        return new NestedRecommendationSuccessListener(recommendationFragment$1$1, recommendationEntity, i);
    }

    @Override
    public void a(final Object response) {
        // The raw Listener delivers an Object, so this cast depends on the request having produced
        // a BaseNewResponse; any other type throws ClassCastException here.
        this.outer.onUninstallResponse(this.entity, this.index, (BaseNewResponse)response);
    }
}
