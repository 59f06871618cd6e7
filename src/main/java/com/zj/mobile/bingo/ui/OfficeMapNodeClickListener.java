/*
 * Sends a tap on an office entry to MySearchActivity.onOfficeClick along with the OfficeMapNode
 * bound at creation. The call is bracketed by NBSEventTraceEngine click enter and exit hooks, so
 * it is traced as one event.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.bean.SearchCorporateContactsResponse;


@NBSInstrumented
final class OfficeMapNodeClickListener implements View.OnClickListener {
    private final MySearchActivity activity;
    /**
     * A nested node type from the corporate-contacts search response, kept by reference, so any
     * change to the node before the click is what the activity sees.
     */
    private final SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode officeMapNode;

    private OfficeMapNodeClickListener(MySearchActivity mySearchActivity,
            SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode officeMapNode) {
        this.activity = mySearchActivity;
        this.officeMapNode = officeMapNode;
    }

    /**
     * The private constructor leaves this factory as the single public entry. Each call makes a
     * new instance.
     */
    public static View.OnClickListener create(MySearchActivity mySearchActivity,
            SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode officeMapNode) {
        return new OfficeMapNodeClickListener(mySearchActivity, officeMapNode);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The node comes first and the view second. A null activity throws here, after the enter
        // hook.
        this.activity.onOfficeClick(this.officeMapNode, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
