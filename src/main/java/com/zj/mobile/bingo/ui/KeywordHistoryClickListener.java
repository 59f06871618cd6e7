/*
 * Ties a delete click to one keyword-history entry. On click it calls
 * MySearchActivity.KeywordHistoryAdapter.onDeleteClick with that entry and the view, between
 * NBSEventTraceEngine enter and exit hooks. The listener holds the adapter rather than the
 * activity, so the adapter handles the removal.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.BingoKeywordHistoryBean;


@NBSInstrumented
final class KeywordHistoryClickListener implements View.OnClickListener {
    private final MySearchActivity.KeywordHistoryAdapter adapter;
    /**
     * The entry to remove. It is captured at creation and never changes, so each entry needs its
     * own listener.
     */
    private final BingoKeywordHistoryBean historyBean;

    private KeywordHistoryClickListener(MySearchActivity.KeywordHistoryAdapter keywordHistoryAdapter, BingoKeywordHistoryBean bingoKeywordHistoryBean) {
        this.adapter = keywordHistoryAdapter;
        this.historyBean = bingoKeywordHistoryBean;
    }

    /**
     * Returns a new listener per call. Neither reference is null-checked, so a null adapter fails
     * only at click time.
     */
    public static View.OnClickListener create(MySearchActivity.KeywordHistoryAdapter keywordHistoryAdapter, BingoKeywordHistoryBean bingoKeywordHistoryBean) {
        return new KeywordHistoryClickListener(keywordHistoryAdapter, bingoKeywordHistoryBean);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The bean comes first, then the view, matching the adapter method's parameter order.
        this.adapter.onDeleteClick(this.historyBean, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
