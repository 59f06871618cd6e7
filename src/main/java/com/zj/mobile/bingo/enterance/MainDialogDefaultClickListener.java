/*
 * A shared, stateless dialog click listener that passes each press to MainActivity's static
 * ignoreClick.
 */
package com.zj.mobile.bingo.enterance;

import android.content.DialogInterface;

final class MainDialogDefaultClickListener implements DialogInterface.OnClickListener {
    /**
     * The instance is created once when the class loads, and since it has no fields, one instance
     * serves every caller.
     */
    private static final MainDialogDefaultClickListener instance = new MainDialogDefaultClickListener();

    private MainDialogDefaultClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.ignoreClick(dialogInterface, i);
    }
}
