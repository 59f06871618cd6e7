/*
 * Click listener for the company-contact chooser. Each click is forwarded to the activity's
 * onCancelClick with the clicked view, wrapped in the click-trace engine's enter and exit calls.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CompanyContactFirstClickListener implements View.OnClickListener {
	private final CompanyContactChooseListActivity activity;

	private CompanyContactFirstClickListener(CompanyContactChooseListActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(CompanyContactChooseListActivity activity) {
		return new CompanyContactFirstClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		// The clicked view is passed through unchanged.
		activity.onCancelClick(v);
		NBSEventTraceEngine.onClickEventExit();
	}
}
