/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps events. register
 * and unregister add and remove the receiver on the given context, and the "reason" extra of each
 * broadcast picks the listener method. Other reasons, a missing reason or no listener are ignored.
 */
package com.zj.mobile.bingo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher{
	private Context context = null;
	private IntentFilter filter = null;
	private OnHomeKeyListener listener = null;
	private ReasonReceiver receiver = null;

	public HomeKeyWatcher(Context ctx) {
		this.context = ctx;
		receiver = new ReasonReceiver();
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setListener(OnHomeKeyListener listener) {
		this.listener = listener;
	}

	public void register() {
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Removing a receiver that is not registered throws, and the exception is swallowed here, so
	 * calling this twice or before register has no effect.
	 */
	public void unregister() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	class ReasonReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleSystemDialog(context, intent);
		}
	}

	private void handleSystemDialog(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			// The listener is read when each broadcast arrives, so it may be set before or after
			// register.
			if (reason != null && listener != null) {
				if (reason.equals("homekey")) {
					listener.onHomeKeyPressed();
				} else if (reason.equals("recentapps")) {
					listener.onRecentAppsPressed();
				}
			}
		}
	}

	public interface OnHomeKeyListener {
		void onHomeKeyPressed();

		void onRecentAppsPressed();
	}
}
