/*
 * Dialog button listener that, when pressed, hands its captured user, the dialog and the button
 * index to the adapter's addApprover, which records the approver, sets an OK result and closes the
 * screen.
 */
package com.zj.mobile.bingo.adapter;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;

final class ApproverConfirmListener implements DialogInterface.OnClickListener {
    private final ContactUserAdapter adapter;
    private final UserInfo user;

    private ApproverConfirmListener(ContactUserAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static DialogInterface.OnClickListener create(ContactUserAdapter adapter, UserInfo user) {
        return new ApproverConfirmListener(adapter, user);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.adapter.addApprover(this.user, dialog, which);
    }
}
