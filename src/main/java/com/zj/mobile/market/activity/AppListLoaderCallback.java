/*
 * Search popup callback that holds the app list activity it was created for. Instances come only
 * from the static factory, because the constructor is private.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.market.SearchPopupWindow;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListLoaderCallback
    implements SearchPopupWindow.SearchCallback
{

    private final AppListActivity activity;

    private AppListLoaderCallback(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static SearchPopupWindow.SearchCallback create(AppListActivity activity)
    {
        return new AppListLoaderCallback(activity);
    }
}
