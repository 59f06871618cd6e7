/*
 * Links the selection strip back to the adapter: when the strip reports a removed user, the
 * adapter drops that user from the shared contact list and refreshes its rows and the host's
 * button.
 */
package com.zj.mobile.bingo.adapter;

import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.view.BingoSelectUserScrollView;

final class RemovedUserCallback implements BingoSelectUserScrollView.OnUserRemovedListener {
    private final ContactUserAdapter adapter;

    private RemovedUserCallback(ContactUserAdapter adapter) {
        this.adapter = adapter;
    }

    public static BingoSelectUserScrollView.OnUserRemovedListener create(ContactUserAdapter adapter) {
        return new RemovedUserCallback(adapter);
    }

    @Override
    public void onUserRemoved(UserInfo user) {
        this.adapter.removeSelectedUser(user);
    }
}
