/*
 * Volley success listener for the app list's uninstall request. The parsed response is cast to
 * BaseNewResponse and passed, with the captured UninstallRequest and Rx subscriber, to
 * UninstallRequest's static onUninstallSuccess.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListItemSuccessListener
    implements com.android.volley.Response.Listener
{

    private final AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner;
    private final Subscriber subscriber;

    private AppListItemSuccessListener(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.Listener create(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            Subscriber subscriber)
    {
        return new AppListItemSuccessListener(owner, subscriber);
    }

    @Override
    public void onResponse(Object obj)
    {
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest request = owner;
        Subscriber target = subscriber;
        // This is the success counterpart of AppListItemErrorListener. When both are built from
        // the same request and subscriber, Volley makes only one callback per request, so the
        // subscriber is reached through exactly one of the two.
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest.onUninstallSuccess(request, target, (BaseNewResponse)obj);
    }
}
