/*
 * Search popup callback tied to the main market activity. startAppMarketLoader builds one when it
 * first creates the popup, and the popup keeps that callback afterwards.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.market.SearchPopupWindow;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

final class AppMarketLoaderCallback
    implements SearchPopupWindow.SearchCallback
{

    private final AppMarketMainActivity activity;

    private AppMarketLoaderCallback(AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static SearchPopupWindow.SearchCallback create(AppMarketMainActivity activity)
    {
        return new AppMarketLoaderCallback(activity);
    }
}
