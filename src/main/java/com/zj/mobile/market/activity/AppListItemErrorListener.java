/*
 * Volley error listener for an uninstall request started from an app list row. It keeps the
 * UninstallRequest and the Rx subscriber it was built with. On failure it passes both, with the
 * VolleyError, to UninstallRequest's static onUninstallError so the error reaches that subscriber.
 */
package com.zj.mobile.market.activity;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListItemErrorListener
    implements com.android.volley.Response.ErrorListener
{

    private final AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner;
    private final Subscriber subscriber;

    private AppListItemErrorListener(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    /**
     * Pair each instance with an AppListItemSuccessListener built from the same request and
     * subscriber, since Volley calls only one of the two for each request.
     */
    public static com.android.volley.Response.ErrorListener create(AppListActivity.AppListAdapter.UninstallAction.UninstallRequest owner,
            Subscriber subscriber)
    {
        return new AppListItemErrorListener(owner, subscriber);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest request = owner;
        Subscriber target = subscriber;
        AppListActivity.AppListAdapter.UninstallAction.UninstallRequest.onUninstallError(request, target, error);
    }
}
