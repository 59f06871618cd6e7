/*
 * Runnable that calls the app list activity's loadApps, so the load can be posted to a handler or
 * run on the UI thread instead of being called inline.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListRefreshRunnable
    implements Runnable
{

    private final AppListActivity activity;

    private AppListRefreshRunnable(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(AppListActivity activity)
    {
        return new AppListRefreshRunnable(activity);
    }

    @Override
    public void run()
    {
        activity.loadApps();
    }
}
