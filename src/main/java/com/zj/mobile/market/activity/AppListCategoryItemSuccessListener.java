package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.i_2;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCategoryItemSuccessListener
    implements com.android.volley2.Response.Listener
{

    private final AppListActivity.AppListAdapter.InstallRequest owner;
    private final i_2 subscriber;

    private AppListCategoryItemSuccessListener(AppListActivity.AppListAdapter.InstallRequest owner, i_2 subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley2.Response.Listener create(AppListActivity.AppListAdapter.InstallRequest owner, i_2 subscriber)
    {
        return new AppListCategoryItemSuccessListener(owner, subscriber);
    }

    /**
     * Success side of an install request. The response is cast to BaseNewResponse and goes to
     * onInstallSuccess with the subscriber captured at creation.
     */
    @Override
    public void a(Object obj)
    {
        AppListActivity.AppListAdapter.InstallRequest request = owner;
        i_2 target = subscriber;
        AppListActivity.AppListAdapter.InstallRequest.onInstallSuccess(request, target, (BaseNewResponse)obj);
    }
}
