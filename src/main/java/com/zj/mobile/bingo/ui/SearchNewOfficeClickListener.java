/*
 * Binds one office map node from a corporate contacts search result to a click handler. A click is
 * traced and passed with that node to MySearchNewActivity.onOfficeClick.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.SearchCorporateContactsResponse;

@NBSInstrumented
final class SearchNewOfficeClickListener implements View.OnClickListener {
    private final MySearchNewActivity activity;
    /**
     * The nested OfficeMapNode from SearchCorporateContactsResponse, captured at creation and
     * passed on unchanged on every click.
     */
    private final SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode node;

    private SearchNewOfficeClickListener(MySearchNewActivity activity, SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode node) {
        this.activity = activity;
        this.node = node;
    }

    public static View.OnClickListener create(MySearchNewActivity activity, SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode node) {
        return new SearchNewOfficeClickListener(activity, node);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // This is an instance call on the activity, unlike the static onKeywordClick style used
        // elsewhere.
        activity.onOfficeClick(node, v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
