/*
 * Adapts the recommendation fragment's retry callback to the main activity. Each onRetry calls
 * refreshRecommendation, which refetches both recommendations and categories.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.market.fragment.RecommendationFragment;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

final class RecommendationRefreshHandler
    implements RecommendationFragment.LoadListener
{

    private final AppMarketMainActivity activity;

    private RecommendationRefreshHandler(AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static RecommendationFragment.LoadListener create(AppMarketMainActivity activity)
    {
        return new RecommendationRefreshHandler(activity);
    }

    @Override
    public void onRetry()
    {
        // A retry therefore also refreshes the category tab.
        activity.refreshRecommendation();
    }
}
