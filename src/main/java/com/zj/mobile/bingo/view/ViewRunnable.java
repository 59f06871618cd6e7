/*
 * Runnable that, when run, calls showCallConfirm on its OptionClickListener with the View captured
 * at creation, so that call can be deferred.
 */
package com.zj.mobile.bingo.view;

import android.view.View;

final class ViewRunnable implements Runnable
{
    private final OptionClickListener owner;
    private final View view;

    private ViewRunnable(OptionClickListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(OptionClickListener owner, View view)
    {
        return new ViewRunnable(owner, view);
    }

    @Override
    public void run()
    {
        owner.showCallConfirm(view);
    }
} // end ViewRunnable
