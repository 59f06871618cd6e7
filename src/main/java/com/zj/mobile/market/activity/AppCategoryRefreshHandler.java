/*
 * Adapts the category fragment's selection callback to the main market activity, so each selection
 * change triggers a fresh load of the recommendation and category data.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.market.fragment.AppCategoryFragment;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

final class AppCategoryRefreshHandler
    implements AppCategoryFragment.SelectionListener
{

    private final AppMarketMainActivity activity;

    private AppCategoryRefreshHandler(AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static AppCategoryFragment.SelectionListener create(AppMarketMainActivity activity)
    {
        return new AppCategoryRefreshHandler(activity);
    }

    @Override
    public void onSelectionChanged()
    {
        // This goes through refreshAppCategories, which reloads both the recommendation list and
        // the category list, not only the categories.
        activity.refreshAppCategories();
    }
}
