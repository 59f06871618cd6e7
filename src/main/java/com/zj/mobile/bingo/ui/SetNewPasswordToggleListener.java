/*
 * Checked-change listener that hands the button and its new checked state to the activity's
 * toggleInputBox2Visibility. It matches the listener for toggleInputBox1Visibility except for the
 * target method.
 */
package com.zj.mobile.bingo.ui;

import android.widget.CompoundButton;


final class SetNewPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SetNewPasswordActivity activity;

    private SetNewPasswordToggleListener(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetNewPasswordActivity activity) {
        return new SetNewPasswordToggleListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.toggleInputBox2Visibility(compoundButton, z);
    }
}
