/*
 * Dialog button handler that passes the captured name, the dialog and the clicked button index to
 * MyGroupActivity.access$3000 for the stored activity.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

/**
 * an implementation of OnClickListener
 */
final class MyGroupDialogClickListener implements DialogInterface.OnClickListener {
    private final MyGroupActivity activity;
    private final String name;

    private MyGroupDialogClickListener(MyGroupActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    /**
     * A new instance per call keeps each name bound to its own listener.
     */
    public static DialogInterface.OnClickListener create(MyGroupActivity activity, String name) {
        return new MyGroupDialogClickListener(activity, name);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        MyGroupActivity.access$3000(activity, name, dialog, i);
    }
}
