/*
 * Sends a click to QRCodeNewActivity.onBackClick, wrapped in NBSEventTraceEngine enter and exit
 * calls. No other state is carried.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class QrCodeClickListener implements View.OnClickListener {
    private final QRCodeNewActivity activity;

    private QrCodeClickListener(QRCodeNewActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(QRCodeNewActivity activity) {
        return new QrCodeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Whatever view this listener is attached to, a click runs the activity's back handler.
        activity.onBackClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
