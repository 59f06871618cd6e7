/*
 * Passes each date picked in a TimePickerView, unchanged, to the owning activity's onDateChosen.
 * The activity is bound when the listener is created, and nothing else is stored.
 */
package com.zj.mobile.bingo.ui;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

final class ApplyOffWorkDateListener implements TimePickerView.OnTimeSelectListener {
    private final ApplyOffWorkActivity activity;

    private ApplyOffWorkDateListener(ApplyOffWorkActivity activity) {
        this.activity = activity;
    }

    public static TimePickerView.OnTimeSelectListener create(ApplyOffWorkActivity activity) {
        return new ApplyOffWorkDateListener(activity);
    }

    @Override
    public void onTimeSelect(Date date) {
        this.activity.onDateChosen(date);
    }
}
