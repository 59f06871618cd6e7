/*
 * Click listener for a recommendation row in AppListAdapter: it captures the entity and index i,
 * and on click calls the adapter's onInstallClick with them and the clicked view, wrapped in
 * NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.market;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.market.model.AppMarketModel;

@NBSInstrumented
final class RecommendationClickListener implements View.OnClickListener {
    private final AppListAdapter outer;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;
    /**
     * Index fixed when the listener is built; if the list changes later, a click still reports
     * this value.
     */
    private final int i;

    public static View.OnClickListener of(final AppListAdapter outer,
                                          final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, final int i) {
        return new RecommendationClickListener(outer, entity, i);
    }

    private RecommendationClickListener(final AppListAdapter outer,
                                        final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, final int i) {
        this.outer                     = outer;
        this.entity = entity;
        this.i = i;
    }

    @Override
    public void onClick(final View view) {
        // Enter must come before and exit after onInstallClick so the traced span covers the
        // handler's work.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.outer.onInstallClick(this.entity,this.i,view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
