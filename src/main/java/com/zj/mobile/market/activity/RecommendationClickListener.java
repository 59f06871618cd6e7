/*
 * Click listener for a recommendation on the detail screen. When created, it captures the detail
 * activity and one recommendation entity. On click it passes that entity and the clicked view to
 * the activity's onInstallClick. The trace engine's enter and exit calls wrap the call so the
 * click is logged as a single event.
 */
package com.zj.mobile.market.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.market.model.AppMarketModel;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

@NBSInstrumented
final class RecommendationClickListener
    implements android.view.View.OnClickListener
{

    private final AppDetailActivity activity;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;

    private RecommendationClickListener(AppDetailActivity activity,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity)
    {
        this.activity = activity;
        this.entity = entity;
    }

    public static android.view.View.OnClickListener create(AppDetailActivity activity,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity)
    {
        return new RecommendationClickListener(activity, entity);
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AppDetailActivity target = activity;
        AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity item = entity;
        // The entity is the one fixed at creation, so each displayed recommendation needs its own
        // listener.
        target.onInstallClick(item, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
