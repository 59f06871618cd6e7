/*
 * Rx action that forwards each emitted value, cast to Void, to the app list activity's
 * finishActivity, so each event from the stream it subscribes to triggers that method.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListProgressAction
    implements rx.functions.Action1
{

    private final AppListActivity activity;

    private AppListProgressAction(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AppListActivity activity)
    {
        return new AppListProgressAction(activity);
    }

    @Override
    public void call(Object obj)
    {
        AppListActivity target = activity;
        target.finishActivity((Void)obj);
    }
}
