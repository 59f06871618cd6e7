/*
 * Popup menu listener tied to an activity and to a member list captured when the menu is built.
 * The list is held by reference, so any changes made to it later are seen at click time. Each
 * click is passed to ServiceIdChatMsgActivity.access$7400, and its boolean result is returned to
 * the menu.
 */
package com.zj.mobile.bingo.im;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.List;

final class ServiceIdMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final ServiceIdChatMsgActivity activity;
    private final List members;

    private ServiceIdMenuItemListener(ServiceIdChatMsgActivity activity, List members) {
        this.activity = activity;
        this.members = members;
    }

    public static PopupMenu.OnMenuItemClickListener create(ServiceIdChatMsgActivity activity, List members) {
        return new ServiceIdMenuItemListener(activity, members);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return ServiceIdChatMsgActivity.access$7400(activity, members, item);
    }
}
