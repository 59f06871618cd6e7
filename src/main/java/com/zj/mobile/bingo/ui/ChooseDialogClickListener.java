/*
 * Dialog listener with no state: one shared instance forwards every click to the static
 * CompanyContactChooseListActivity.ignoreDialogClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class ChooseDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Because it holds no fields, this one instance can serve any number of dialogs.
     */
    private static final ChooseDialogClickListener instance = new ChooseDialogClickListener();

    private ChooseDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CompanyContactChooseListActivity.ignoreDialogClick(dialog, which);
    }
}
