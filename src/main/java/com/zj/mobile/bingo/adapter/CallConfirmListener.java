/*
 * Ties one user to the contact adapter, so a press on the call dialog's button is passed to the
 * adapter's callUser together with the dialog and the button that was pressed.
 */
package com.zj.mobile.bingo.adapter;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;

/**
 * Confirm button of the call dialog. callUser dismisses the dialog after starting the status
 * query.
 */
final class CallConfirmListener implements DialogInterface.OnClickListener {
    private final ContactUserAdapter adapter;
    private final UserInfo user;

    private CallConfirmListener(ContactUserAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static DialogInterface.OnClickListener create(ContactUserAdapter adapter, UserInfo user) {
        return new CallConfirmListener(adapter, user);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.adapter.callUser(this.user, dialog, which);
    }
}
