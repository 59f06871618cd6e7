/*
 * Turns a dialog button click into a call to dialNumber on the OptionClickListener, passing the
 * context captured by create along with the dialog and the index of the pressed button.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    private final OptionClickListener owner;
    private final Context context;

    private DialogClickListener(OptionClickListener owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(OptionClickListener owner, Context context)
    {
        return new DialogClickListener(owner, context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.dialNumber(context, dialog, which);
    }
} // end DialogClickListener
