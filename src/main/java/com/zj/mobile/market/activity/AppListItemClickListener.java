/*
 * Click listener for one row of the app list adapter. When created, it captures the adapter, the
 * row's recommendation entity and the row's position. On click it passes all three, plus the
 * clicked view, to the adapter's onInstallClick. The trace engine's enter and exit calls bracket
 * the handler so the click is recorded as one event.
 */
package com.zj.mobile.market.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.market.model.AppMarketModel;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

@NBSInstrumented
final class AppListItemClickListener
    implements android.view.View.OnClickListener
{

    private final AppListActivity.AppListAdapter owner;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;
    /**
     * This is the row position at creation time, and it is not updated if the list changes before
     * the click.
     */
    private final int position;

    private AppListItemClickListener(AppListActivity.AppListAdapter owner,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, int position)
    {
        this.owner = owner;
        this.entity = entity;
        this.position = position;
    }

    public static android.view.View.OnClickListener create(AppListActivity.AppListAdapter owner,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity, int position)
    {
        return new AppListItemClickListener(owner, entity, position);
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AppListActivity.AppListAdapter adapter = owner;
        AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity item = entity;
        int index = position;
        // onClickEventExit runs after onInstallClick returns, so the traced event spans the whole
        // install handling.
        adapter.onInstallClick(item, index, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
