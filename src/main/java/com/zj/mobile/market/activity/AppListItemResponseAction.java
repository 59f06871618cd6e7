/*
 * Rx action that ties an uninstall result to the list row it came from. It captures the
 * UninstallAction and the row position, then passes the position and the emitted value, cast to
 * BaseNewResponse, to onUninstallResult.
 */
package com.zj.mobile.market.activity;

import com.zj.mobile.bingo.bean.BaseNewResponse;

// Referenced classes of package com.zj.mobile.market.activity:
//            AppListActivity

final class AppListItemResponseAction
    implements rx.functions.Action1
{

    private final AppListActivity.AppListAdapter.UninstallAction listener;
    private final int position;

    private AppListItemResponseAction(AppListActivity.AppListAdapter.UninstallAction listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    public static rx.functions.Action1 create(AppListActivity.AppListAdapter.UninstallAction listener, int position)
    {
        return new AppListItemResponseAction(listener, position);
    }

    @Override
    public void call(Object obj)
    {
        // The position is fixed when the action is created, so a result for row 3 is reported as
        // row 3 even if the rows move meanwhile.
        listener.onUninstallResult(position, (BaseNewResponse)obj);
    }
}
