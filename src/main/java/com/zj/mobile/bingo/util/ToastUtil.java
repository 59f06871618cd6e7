/*
 * Shows short user messages. Every public entry point runs through the same switch: with
 * useCompatToast set, text goes to ToastDispatcher on the application context; otherwise it goes
 * to the current BaseActivity's own toast. Each call catches and prints its exceptions, so showing
 * a toast never throws to the caller.
 */
package com.zj.mobile.bingo.util;

import android.app.Activity;
import android.widget.Toast;

import com.raltenia.toastcompat.ToastDispatcher;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.login.ActivityTracker;

/**
 * Toast显示工具类，toast显示封装
 *
 */
public class ToastUtil {
	public static Activity currentActivity = null;
	public static Activity previousActivity = null;
	/**
	 * Private and only read in this class, so every public method takes the compat path.
	 */
	private static boolean useCompatToast = true;

	public ToastUtil() {
	}

	public static void showToast(String str) {

		try {
			if (useCompatToast) {
				showCompatToast(str);
			} else {
				showInActivity(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private static void showInActivity(String str) {
		try {
			// Only a BaseActivity can show the message. Any other current activity, or none, means
			// nothing is shown.
			Activity activity = ActivityTracker.getCurrentActivity();
			if (activity != null) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).showBingoToast(str);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 兼容toast
	 */
	private static void showCompatToast(String str) {
		try {
			// The compat path always uses LENGTH_LONG and the application context, so it does not
			// need a live activity.
			ToastDispatcher.create(ChatApplication.getContext(), str, Toast.LENGTH_LONG)
					.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showToastWithDuration(String str, int duration) {
		try {
			if (useCompatToast) {
				showCompatToast(str);
			} else {
				showInActivity(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showToastMessage(String str) {
		try {
			if (useCompatToast) {
				showCompatToast(str);
			} else {
				showInActivity(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void show(String str) {
		showToast(str);
	}
}
