/*
 * Forwards a click on a row view to the adapter's onTypeClick, together with the holder captured
 * when the listener was made, and wraps the call in NBSEventTraceEngine enter and exit calls.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ApproveTypeClickListener implements View.OnClickListener {
    private final ApproveTypeAdapter adapter;
    private final ApproveTypeAdapter.ViewHolder holder;

    private ApproveTypeClickListener(ApproveTypeAdapter adapter, ApproveTypeAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The holder is fixed at creation, so onTypeClick receives the holder this listener was built
     * for.
     */
    public static View.OnClickListener create(ApproveTypeAdapter adapter, ApproveTypeAdapter.ViewHolder holder) {
        return new ApproveTypeClickListener(adapter, holder);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.adapter.onTypeClick(this.holder, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
