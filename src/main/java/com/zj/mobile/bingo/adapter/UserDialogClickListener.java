/*
 * Click handler for a user row's phone-number area. It keeps the bound UserInfo and on click asks
 * the adapter to show that user's dialog, passing the clicked view along.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.zj.mobile.bingo.bean.UserInfo;

final class UserDialogClickListener implements View.OnClickListener {
    private final ChatSearchAdapter adapter;
    private final UserInfo user;

    private UserDialogClickListener(ChatSearchAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    public static View.OnClickListener create(ChatSearchAdapter adapter, UserInfo user) {
        return new UserDialogClickListener(adapter, user);
    }

    @Override
    public void onClick(View v) {
        adapter.showUserDialog(user, v);
    }
}
