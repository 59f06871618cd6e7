/*
 * Rx action subscribed to the main screen's search-icon clicks. Each click that passes the
 * two-second throttle calls searchOnClick, which has the activity post a runnable to its UI
 * thread.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

final class AppMarketUiThreadAction
    implements rx.functions.Action1
{

    private final AppMarketMainActivity activity;

    private AppMarketUiThreadAction(AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AppMarketMainActivity activity)
    {
        return new AppMarketUiThreadAction(activity);
    }

    @Override
    public void call(Object obj)
    {
        AppMarketMainActivity.searchOnClick(activity, (Void)obj);
    }
}
