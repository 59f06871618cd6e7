/*
 * Passes a date chosen in a time picker back to ApproveTripAdapter, together with the row's
 * ViewHolder and position captured when the listener was created.
 */
package com.zj.mobile.bingo.adapter;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

final class ApproveTripDateListener implements TimePickerView.OnTimeSelectListener {
    private final ApproveTripAdapter adapter;
    private final ApproveTripAdapter.ViewHolder holder;
    private final int position;

    private ApproveTripDateListener(ApproveTripAdapter adapter, ApproveTripAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public static TimePickerView.OnTimeSelectListener create(ApproveTripAdapter adapter, ApproveTripAdapter.ViewHolder holder, int position) {
        return new ApproveTripDateListener(adapter, holder, position);
    }

    @Override
    public void onTimeSelect(Date date) {
        // The position is the one fixed at creation, so it is the row's index at bind time, not at
        // selection time.
        adapter.onDateSelected(holder, position, date);
    }
}
