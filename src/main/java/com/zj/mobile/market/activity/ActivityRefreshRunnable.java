/*
 * Runnable that, when run, calls startAppMarketLoader on the activity it was created for; the
 * static create method is the only way to build one.
 */
package com.zj.mobile.market.activity;

final class ActivityRefreshRunnable
        implements Runnable
{
    private final AppMarketMainActivity activity;

    private ActivityRefreshRunnable(final AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static Runnable create(final AppMarketMainActivity activity)
    {
        return new ActivityRefreshRunnable(activity);
    }

    @Override
    public void run()
    {
        activity.startAppMarketLoader();
    }
}
