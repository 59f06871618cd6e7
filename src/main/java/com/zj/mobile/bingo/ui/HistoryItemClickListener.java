/*
 * Wires a click on a history item to the adapter's delete handler. The click is traced with
 * NBSEventTraceEngine, then KeywordHistoryAdapter.onDeleteClick is called with the
 * BingoKeywordHistoryBean captured at creation.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.BingoKeywordHistoryBean;

@NBSInstrumented
final class HistoryItemClickListener implements View.OnClickListener {
    /**
     * Holds the MySearchNewActivity.KeywordHistoryAdapter that receives the delete call.
     */
    private final MySearchNewActivity.KeywordHistoryAdapter listener;
    private final BingoKeywordHistoryBean bean;

    private HistoryItemClickListener(MySearchNewActivity.KeywordHistoryAdapter listener, BingoKeywordHistoryBean bean) {
        this.listener = listener;
        this.bean = bean;
    }

    public static View.OnClickListener create(MySearchNewActivity.KeywordHistoryAdapter listener, BingoKeywordHistoryBean bean) {
        return new HistoryItemClickListener(listener, bean);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The click goes to the delete handler together with the bean bound to this listener and
        // the clicked view.
        listener.onDeleteClick(bean, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
