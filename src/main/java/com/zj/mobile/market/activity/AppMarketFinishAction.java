/*
 * Rx action subscribed to the main screen's back-button clicks. Each click that passes the
 * throttle calls finishOnBackClick, which reaches the private finishActivity and, from there, the
 * activity's onFinish.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppMarketMainActivity

final class AppMarketFinishAction
    implements rx.functions.Action1
{

    private final AppMarketMainActivity activity;

    private AppMarketFinishAction(AppMarketMainActivity activity)
    {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AppMarketMainActivity activity)
    {
        return new AppMarketFinishAction(activity);
    }

    @Override
    public void call(Object obj)
    {
        AppMarketMainActivity.finishOnBackClick(activity, (Void)obj);
    }
}
