/*
 * Confirm-button listener for the carbon-copy dialog that keeps the adapter and user it was built
 * with and forwards them, with the dialog and button index, to the adapter's addCc on click.
 */
package com.zj.mobile.bingo.adapter;

import android.content.DialogInterface;

import com.zj.mobile.bingo.bean.UserInfo;

final class CcConfirmListener implements DialogInterface.OnClickListener {
    private final ContactUserAdapter adapter;
    private final UserInfo user;

    private CcConfirmListener(ContactUserAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static DialogInterface.OnClickListener create(ContactUserAdapter adapter, UserInfo user) {
        return new CcConfirmListener(adapter, user);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.adapter.addCc(this.user, dialog, which);
    }
}
