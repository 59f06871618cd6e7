package com.zj.mobile.bingo.ui;

import com.android.volley2.p;
import com.android.volley2.u_2;

/**
 * Hands the u_2 error unchanged to PersonDetailActivity.onFrequentError. Unlike
 * FrequentQueryListener, no keyword is bound here.
 */
final class PersonDetailErrorListener implements p.a_2 {
    private final PersonDetailActivity activity;

    private PersonDetailErrorListener(PersonDetailActivity activity) {
        this.activity = activity;
    }

    public static p.a_2 create(PersonDetailActivity activity) {
        return new PersonDetailErrorListener(activity);
    }

    @Override
    public void a(u_2 error) {
        activity.onFrequentError(error);
    }
}
