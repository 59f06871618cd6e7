package com.zj.mobile.bingo.im;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.List;

/**
 * 隐藏调用ServiceIdChatMsgNewActivity$5.onPopupMenuItemClick(List, MenuItem)的监听器
 */
final class ServiceIdChatMsgNewPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final ServiceIdChatMsgNewActivity$5 activity;
    /**
     * The same list is handed to every menu click, held by reference, not copied.
     */
    private final List items;

    private ServiceIdChatMsgNewPopupMenuListener(ServiceIdChatMsgNewActivity$5 activity,
                                                 List items) {
        this.activity = activity;
        this.items = items;
    }

    public static PopupMenu.OnMenuItemClickListener create(ServiceIdChatMsgNewActivity$5 activity,
                                                           List items) {
        return new ServiceIdChatMsgNewPopupMenuListener(activity, items);
    }


    /**
     * Callback method to be invoked when a menu item is clicked.
     *
     * @param item The menu item that was clicked.
     * @return True if the event was handled, false to let other handlers
     * run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The boolean from onPopupMenuItemClick is returned as is. True marks the click as
        // handled, so PopupMenu does no further processing.
        return activity.onPopupMenuItemClick(items, item);
    }
}
