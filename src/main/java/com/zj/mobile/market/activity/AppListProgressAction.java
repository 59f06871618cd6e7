package com.zj.mobile.market.activity;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListProgressAction
    implements rx.b.b_2
{

    private final AppListActivity activity;

    private AppListProgressAction(AppListActivity activity)
    {
        this.activity = activity;
    }

    public static rx.b.b_2 create(AppListActivity activity)
    {
        return new AppListProgressAction(activity);
    }

    /**
     * Ends the list screen through finishActivity. The value must cast to Void, or
     * ClassCastException is thrown.
     */
    @Override
    public void call(Object obj)
    {
        AppListActivity target = activity;
        AppListActivity.finishActivity(target, (Void)obj);
    }
}
