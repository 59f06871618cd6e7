/*
 * Rx action that binds a detail activity to one recommendation entity. When a BaseNewResponse
 * arrives, the activity's handleUninstallResult therefore knows which app the result belongs to.
 * Both references are fixed at creation, so each entity needs its own action.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.market.model.AppMarketModel;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailRecommendationAction
    implements rx.functions.Action1
{

    private final AppDetailActivity activity;
    private final AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity;

    private AppDetailRecommendationAction(AppDetailActivity activity,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity)
    {
        this.activity = activity;
        this.entity = entity;
    }

    public static rx.functions.Action1 create(AppDetailActivity activity,
            AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity entity)
    {
        return new AppDetailRecommendationAction(activity, entity);
    }

    @Override
    public void call(Object obj)
    {
        AppDetailActivity target = activity;
        AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity item = entity;
        // The emitted value is cast to BaseNewResponse, while the entity is the one captured at
        // creation rather than one taken from the response.
        target.handleUninstallResult(item, (BaseNewResponse)obj);
    }
}
