/*
 * Receives the Date chosen in a TimePickerView and hands it straight to
 * ReserveOfflineMeetActivity.setTimeText. No formatting or checks happen here.
 */
package com.zj.mobile.bingo.ui;

import java.util.Date;

final class DatePickListener implements com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {
    private final ReserveOfflineMeetActivity activity;

    private DatePickListener(ReserveOfflineMeetActivity activity) {
        this.activity = activity;
    }

    /**
     * Returned as the picker's own interface type, so callers never depend on this class.
     */
    public static com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener create(ReserveOfflineMeetActivity activity) {
        return new DatePickListener(activity);
    }

    @Override
    public void onTimeSelect(Date date) {
        activity.setTimeText(date);
    }
}
