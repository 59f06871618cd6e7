/*
 * Volley success listener for the app list screen. It casts the parsed response to
 * AppsOfCategoryEntity and hands it to the activity's showAppList.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.market.model.AppMarketModel;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCategorySuccessListener
    implements com.android.volley.Response.Listener
{

    private final AppListActivity activity;

    private AppListCategorySuccessListener(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static com.android.volley.Response.Listener create(AppListActivity activity)
    {
        return new AppListCategorySuccessListener(activity);
    }

    @Override
    public void onResponse(Object obj)
    {
        AppListActivity target = activity;
        // The request must be parsed into AppsOfCategoryEntity, because any other response type
        // throws ClassCastException here.
        target.showAppList((AppMarketModel.AppsOfCategoryEntity)obj);
    }
}
