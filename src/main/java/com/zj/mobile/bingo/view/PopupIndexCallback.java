/*
 * RxJava action fixed to one option adapter and one option position: each emission calls
 * onOptionClicked with that stored index. The item is cast to Void, so the source may only emit
 * null.
 */
package com.zj.mobile.bingo.view;

final class PopupIndexCallback implements rx.functions.Action1
{
    private final BingoPopupListView.OptionAdapter callback;
    private final int index;

    private PopupIndexCallback(BingoPopupListView.OptionAdapter callback, int index)
    {
        this.callback = callback;
        this.index = index;
    }

    public static rx.functions.Action1 create(BingoPopupListView.OptionAdapter callback, int index)
    {
        return new PopupIndexCallback(callback, index);
    }

    @Override
    public void call(Object t)
    {
        callback.onOptionClicked(index, (Void) t);
    }
} // end PopupIndexCallback
