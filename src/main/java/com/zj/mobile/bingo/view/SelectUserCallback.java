/*
 * RxJava action tied to one BingoSelectUserScrollView and one UserInfo: each emission calls
 * onRemoveClicked on the view for that user. The item is cast to Void, so the source may only emit
 * null.
 */
package com.zj.mobile.bingo.view;

import com.zj.mobile.bingo.bean.UserInfo;

final class SelectUserCallback implements rx.functions.Action1
{
    private final BingoSelectUserScrollView view;
    private final UserInfo info;

    private SelectUserCallback(BingoSelectUserScrollView view, UserInfo info)
    {
        this.view = view;
        this.info = info;
    }

    public static rx.functions.Action1 create(BingoSelectUserScrollView view, UserInfo info)
    {
        return new SelectUserCallback(view, info);
    }

    @Override
    public void call(Object t)
    {
        view.onRemoveClicked(info, (Void) t);
    }
} // end SelectUserCallback
