/*
 * Dialog button handler that forwards each click to MyAllGroupListActivity.access$3000 on the
 * stored activity, together with the name captured when the listener was built.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

/**
 * an implementation of OnClickListener
 */
final class GroupListCancelClickListener implements DialogInterface.OnClickListener {
    private final MyAllGroupListActivity activity;
    private final String name;

    private GroupListCancelClickListener(MyAllGroupListActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    /**
     * Each call returns a new instance, so each listener keeps the activity and name it was
     * created with.
     */
    public static DialogInterface.OnClickListener create(MyAllGroupListActivity activity,
            String name) {
        return new GroupListCancelClickListener(activity, name);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        MyAllGroupListActivity.access$3000(activity, name, dialog, i);
    }
}
