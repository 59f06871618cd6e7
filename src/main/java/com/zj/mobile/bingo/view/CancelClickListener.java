/*
 * Hands a click on the share dialog's cancel view to the builder's onCancelClicked, holding the
 * builder and dialog it was made for, and brackets that call with the NBSEventTraceEngine enter
 * and exit hooks.
 */
package com.zj.mobile.bingo.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelClickListener implements View.OnClickListener {
	private final ShareForwardDialog.ShareDialogBuilder builder;
	private final ShareForwardDialog dialog;

	public static View.OnClickListener create(
			ShareForwardDialog.ShareDialogBuilder builder, ShareForwardDialog dialog) {
		return new CancelClickListener(builder, dialog);
	}

	private CancelClickListener(ShareForwardDialog.ShareDialogBuilder builder,
								ShareForwardDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// The builder dismisses the dialog first and only then calls its cancel listener, if one
		// is set, with BUTTON_NEGATIVE.
		builder.onCancelClicked(dialog, view);
		NBSEventTraceEngine.onClickEventExit();
	}
}
