package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListItemSuccessListener
    implements com.android.volley2.Response.Listener
{

    private final AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner;
    private final i_2 subscriber;

    private AppListItemSuccessListener(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.Listener create(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            i_2 subscriber)
    {
        return new AppListItemSuccessListener(owner, subscriber);
    }

    /**
     * Hands the response to the uninstall request along with the subscriber it was created for, so
     * each request's result reaches only its own subscriber.
     */
    @Override
    public void a(Object obj)
    {
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest request = owner;
        i_2 target = subscriber;
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest.onUninstallSuccess(request, target, (BaseNewResponse)obj);
    }
}
