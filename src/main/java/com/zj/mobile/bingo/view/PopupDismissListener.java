/*
 * Listens for a PopupWindow closing and hands the event to the BingoPopupListView given to create;
 * it keeps no state beyond that reference.
 */
package com.zj.mobile.bingo.view;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    private final BingoPopupListView popupList;

    private PopupDismissListener(BingoPopupListView popupList)
    {
        this.popupList = popupList;
    }

    public static PopupWindow.OnDismissListener create(BingoPopupListView popupList)
    {
        return new PopupDismissListener(popupList);
    }

    /**
     * 弹窗关闭后恢复alpha
     **/
    @Override
    public void onDismiss()
    {
        popupList.restoreAlpha();
    }
} // end PopupDismissListener
