package com.zj.mobile.bingo.ui;

import com.bigkoo.pickerview.b_2;

import java.util.Date;

/**
 * Passes the picked Date unchanged to onDateChosen; no null or range check happens here.
 */
final class ApplyOffWorkDateListener implements b_2.a_2 {
    private final ApplyOffWorkActivity activity;

    private ApplyOffWorkDateListener(ApplyOffWorkActivity activity) {
        this.activity = activity;
    }

    public static b_2.a_2 create(ApplyOffWorkActivity activity) {
        return new ApplyOffWorkDateListener(activity);
    }

    @Override
    public void a(Date date) {
        this.activity.onDateChosen(date);
    }
}
