package com.zj.mobile.bingo.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Sends ok-button clicks to the builder. The trace engine enter and exit calls wrap the handler so
 * the click is recorded.
 */
@NBSInstrumented
final class OkClickListener implements View.OnClickListener {
	private final ShareForwardDialog.ShareDialogBuilder builder;
	private final ShareForwardDialog dialog;

	public static View.OnClickListener create(
			ShareForwardDialog.ShareDialogBuilder builder, ShareForwardDialog dialog) {
		return new OkClickListener(builder, dialog);
	}

	private OkClickListener(ShareForwardDialog.ShareDialogBuilder builder,
							ShareForwardDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		builder.onOkClicked(dialog, view);
		NBSEventTraceEngine.onClickEventExit();
	}
}
