/*
 * Shared, stateless dialog click handler that passes every click straight to
 * MyAllGroupListActivity.ignoreDialogClick.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

/**
 * an implementation of OnClickListener
 */
final class GroupListDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * One instance is enough because the class has no fields, and create always returns this same
     * object.
     */
    private static final GroupListDismissClickListener INSTANCE
            = new GroupListDismissClickListener();

    private GroupListDismissClickListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        MyAllGroupListActivity.ignoreDialogClick(dialog, i);
    }
}
