/*
 * Volley error listener that routes a failed app list load to the activity's onLoadError, passing
 * the VolleyError through unchanged.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListErrorListener
    implements com.android.volley.Response.ErrorListener
{

    private final AppListActivity activity;

    private AppListErrorListener(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static com.android.volley.Response.ErrorListener create(AppListActivity activity)
    {
        return new AppListErrorListener(activity);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        AppListActivity target = activity;
        // This runs on whichever thread Volley delivers errors to; with Volley's default delivery,
        // that is the main thread.
        target.onLoadError(error);
    }
}
