/*
 * Forwards the index of an option chosen in a BingoPopupListView to the login activity's
 * onPopupItemSelected.
 */
package com.zj.mobile.bingo.enterance;

import com.zj.mobile.bingo.view.BingoPopupListView;

final class LoginPopupItemListener implements BingoPopupListView.OnOptionSelectedListener {
    private final LoginActivity activity;

    private LoginPopupItemListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static BingoPopupListView.OnOptionSelectedListener create(LoginActivity activity) {
        return new LoginPopupItemListener(activity);
    }

    @Override
    public void onOptionSelected(int i) {
        // The index is passed on as received, with no range check here.
        this.activity.onPopupItemSelected(i);
    }
}
