/*
 * Rx action that forwards each emitted value, cast to Void, to the app list activity's runOnUi. It
 * fits click streams whose items carry no data.
 */
package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListCompleteAction
    implements rx.functions.Action1
{

    private final AppListActivity activity;

    private AppListCompleteAction(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AppListActivity activity)
    {
        return new AppListCompleteAction(activity);
    }

    @Override
    public void call(Object obj)
    {
        AppListActivity target = activity;
        target.runOnUi((Void)obj);
    }
}
