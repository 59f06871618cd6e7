/*
 * RxJava action that calls dismissIfShowing on its BingoPopupListView for each emission; the item
 * is cast to Void, so only null passes.
 */
package com.zj.mobile.bingo.view;

final class PopupVoidCallback implements rx.functions.Action1
{
    private final BingoPopupListView popupList;

    private PopupVoidCallback(BingoPopupListView popupList)
    {
        this.popupList = popupList;
    }

    public static rx.functions.Action1 create(BingoPopupListView popupList)
    {
        return new PopupVoidCallback(popupList);
    }

    @Override
    public void call(Object t)
    {
        popupList.dismissIfShowing((Void) t);
    }
} // end PopupVoidCallback
