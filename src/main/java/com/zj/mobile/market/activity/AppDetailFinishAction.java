/*
 * Rx action that forwards each emitted value, cast to Void, to the detail activity's
 * finishOnClick. It suits click streams whose items carry no data.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppDetailActivity

final class AppDetailFinishAction
    implements rx.functions.Action1
{

    private final AppDetailActivity activity;

    private AppDetailFinishAction(AppDetailActivity activity)
    {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AppDetailActivity activity)
    {
        return new AppDetailFinishAction(activity);
    }

    @Override
    public void call(Object obj)
    {
        AppDetailActivity target = activity;
        // The cast fails with ClassCastException if the stream emits any non-null object that is
        // not a Void.
        target.finishOnClick((Void)obj);
    }
}
