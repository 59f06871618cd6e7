package com.zj.mobile.market.activity;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCategoryItemErrorListener
    implements com.android.volley2.Response.ErrorListener
{

    private final AppListActivity.AppListAdapter.InstallRequest owner;
    private final i_2 subscriber;

    private AppListCategoryItemErrorListener(AppListActivity.AppListAdapter.InstallRequest owner, i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.ErrorListener create(AppListActivity.AppListAdapter.InstallRequest owner, i_2 subscriber)
    {
        return new AppListCategoryItemErrorListener(owner, subscriber);
    }

    /**
     * Error side of the same install request. Both captured fields are passed unchanged to
     * onInstallError.
     */
    @Override
    public void a(com.android.volley.VolleyError error)
    {
        AppListActivity.AppListAdapter.InstallRequest.onInstallError(owner, subscriber, error);
    }
}
