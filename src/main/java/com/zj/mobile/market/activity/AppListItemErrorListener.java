package com.zj.mobile.market.activity;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListItemErrorListener
    implements com.android.volley2.Response.ErrorListener
{

    private final AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner;
    private final i_2 subscriber;

    private AppListItemErrorListener(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.ErrorListener create(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            i_2 subscriber)
    {
        return new AppListItemErrorListener(owner, subscriber);
    }

    /**
     * Error side of the same uninstall request and subscriber pair. The static onUninstallError
     * receives both together with the error.
     */
    @Override
    public void a(com.android.volley.VolleyError error)
    {
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest request = owner;
        i_2 target = subscriber;
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest.onUninstallError(request, target, error);
    }
}
