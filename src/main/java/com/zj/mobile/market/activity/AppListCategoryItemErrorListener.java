/*
 * Volley error listener for an install request made from the app list adapter. On a network error
 * it passes the request, the Rx subscriber captured at creation and the VolleyError to
 * InstallRequest's static onInstallError.
 */
package com.zj.mobile.market.activity;

import rx.Subscriber;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCategoryItemErrorListener
    implements com.android.volley.Response.ErrorListener
{

    /**
     * The install request whose error handling runs. It is paired with the subscriber so the
     * failure is reported to the stream that started the request.
     */
    private final AppListActivity.AppListAdapter.InstallRequest owner;
    private final Subscriber subscriber;

    private AppListCategoryItemErrorListener(AppListActivity.AppListAdapter.InstallRequest owner, Subscriber subscriber)
    {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static com.android.volley.Response.ErrorListener create(AppListActivity.AppListAdapter.InstallRequest owner, Subscriber subscriber)
    {
        return new AppListCategoryItemErrorListener(owner, subscriber);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        AppListActivity.AppListAdapter.InstallRequest.onInstallError(owner, subscriber, error);
    }
}
