/*
 * Wires the two login buttons of MasterLoginActivity. bind looks up each required view, stores it
 * in the unbinder from createUnbinder, and attaches a debouncing listener that forwards the click
 * to the activity's handler. The returned unbinder works once: unbind removes both listeners and
 * drops the activity, and a second call throws IllegalStateException.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MasterLoginActivity$$ViewBinder<T extends MasterLoginActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, final T activity, Object source) {

		LoginViewUnbinder<T> viewUnbinder = createUnbinder(activity);
		// Views
		 viewUnbinder.onekeyLoginView = finder.findRequiredView(source, R.id.tv_master_login, "method 'onTv_onekey_loginClick'");
		 viewUnbinder.onekeyLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.onTv_onekey_loginClick(view);
			}
		});
		viewUnbinder.portalLoginView = finder.findRequiredView(source, R.id.tv_portal_login, "method 'onTv_portal_loginClick'");
		viewUnbinder.portalLoginView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.onTv_portal_loginClick(view);
			}
		});
		return viewUnbinder;
	}

	/**
	 * Subclasses can override this to return another LoginViewUnbinder; bind fills its two view
	 * fields directly.
	 */
	protected LoginViewUnbinder<T> createUnbinder(T target) {
		return new LoginViewUnbinder<>(target);
	}

	protected static class LoginViewUnbinder<T extends MasterLoginActivity> implements Unbinder {
		private T target;

		 View onekeyLoginView;
		 View portalLoginView;

		protected LoginViewUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A null target marks the bindings as already cleared, which is why the listeners are
			// removed before target is set to null.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			clearListeners(target);

			target = null;
		}

		protected void clearListeners(T target) {
			onekeyLoginView.setOnClickListener(null);
			portalLoginView.setOnClickListener(null);
		}
	}
}
