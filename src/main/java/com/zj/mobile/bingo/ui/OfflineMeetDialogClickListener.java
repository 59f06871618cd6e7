/*
 * Dialog button handler bound to one list position. The click is passed to
 * ReserveOfflineMeetActivity.removeMember with that position, the dialog and the button id.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

final class OfflineMeetDialogClickListener implements DialogInterface.OnClickListener {
    private final ReserveOfflineMeetActivity activity;
    /**
     * Captured when the listener is built. removeMember receives this value, not one read at click
     * time.
     */
    private final int position;

    private OfflineMeetDialogClickListener(ReserveOfflineMeetActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static DialogInterface.OnClickListener create(ReserveOfflineMeetActivity activity, int position) {
        return new OfflineMeetDialogClickListener(activity, position);
    }

    @Override
    public void onClick(DialogInterface delDialog, int which) {
        activity.removeMember(position, delDialog, which);
    }
}
