/*
 * Checked-change listener that passes the button and its new checked state, unchanged, to the
 * activity's toggleInputBox1Visibility.
 */
package com.zj.mobile.bingo.ui;

import android.widget.CompoundButton;


final class SetNewPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordCheckListener(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetNewPasswordActivity activity) {
        return new SetNewPasswordCheckListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Runs on each change of the checked state, with the boolean carrying the new state.
        this.activity.toggleInputBox1Visibility(compoundButton, z);
    }
}
