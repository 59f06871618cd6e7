/*
 * Dialog button handler that passes the captured label and title, plus the dialog and the clicked
 * button index, to the activity's forwardImageMessage.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

/**
 * an implementation of OnClickListener
 */
final class GroupListConfirmClickListener implements DialogInterface.OnClickListener {
    private final MyAllGroupListActivity activity;
    private final String label;
    private final String title;

    private GroupListConfirmClickListener(MyAllGroupListActivity activity,
            String label, String title) {
        this.activity = activity;
        this.label = label;
        this.title = title;
    }

    public static DialogInterface.OnClickListener create(MyAllGroupListActivity activity,
            String label, String title) {
        return new GroupListConfirmClickListener(activity, label, title);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The index i comes from the dialog on each click, while label and title are the
        // references fixed when create was called.
        activity.forwardImageMessage(label, title, dialog, i);
    }
}
