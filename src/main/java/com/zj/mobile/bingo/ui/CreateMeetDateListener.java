/*
 * Time-picker listener that hands the chosen Date to the activity's displayTime as soon as the
 * picker reports a selection.
 */
package com.zj.mobile.bingo.ui;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

final class CreateMeetDateListener implements TimePickerView.OnTimeSelectListener {

    private final CreatMeetActivity activity;

    private CreateMeetDateListener(CreatMeetActivity activity) {
        this.activity = activity;
    }

    public static TimePickerView.OnTimeSelectListener create(CreatMeetActivity activity) {
        return new CreateMeetDateListener(activity);
    }

    @Override
    public void onTimeSelect(Date date) {
        // The Date is passed on exactly as received, with no formatting or checks here.
        activity.displayTime(date);
    }
}
