/*
 * Success half of the install-request listener pair for the app list adapter. Volley hands it the
 * parsed response, which it casts to BaseNewResponse. It forwards that response, with the captured
 * request and Rx subscriber, to InstallRequest's static onInstallSuccess.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCategoryItemSuccessListener
    implements com.android.volley.Response.Listener
{

    private final AppListActivity.AppListAdapter.InstallRequest owner;
    private final Subscriber subscriber;

    private AppListCategoryItemSuccessListener(AppListActivity.AppListAdapter.InstallRequest owner, Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.Listener create(AppListActivity.AppListAdapter.InstallRequest owner, Subscriber subscriber)
    {
        return new AppListCategoryItemSuccessListener(owner, subscriber);
    }

    @Override
    public void onResponse(Object obj)
    {
        AppListActivity.AppListAdapter.InstallRequest request = owner;
        Subscriber target = subscriber;
        // The static helper takes the request as an argument, so the success path reaches the same
        // InstallRequest that AppListCategoryItemErrorListener would use for a failure when both
        // are created with the same owner.
        AppListActivity.AppListAdapter.InstallRequest.onInstallSuccess(request, target, (BaseNewResponse)obj);
    }
}
