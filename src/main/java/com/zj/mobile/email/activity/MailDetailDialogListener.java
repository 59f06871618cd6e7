/*
 * Dialog button callback that holds an Intent fixed when it is built, and on a press hands that
 * intent, the dialog and the button code to MailDetailActivity.openInAppStore.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class MailDetailDialogListener implements DialogInterface.OnClickListener {

    private final MailDetailActivity activity;
    /**
     * Set at construction, so every button press on this listener reuses the same intent.
     */
    private final Intent intent;

    private MailDetailDialogListener(MailDetailActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static DialogInterface.OnClickListener newInstance(MailDetailActivity activity, Intent intent) {
        return new MailDetailDialogListener(activity, intent);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openInAppStore(intent, dialog, which);
    }
}
