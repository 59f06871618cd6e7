/*
 * Connects a ChoicePortalAdapter.ViewHolder to its row view. bind looks up the required
 * tv_item_account view, casts it and stores it in tvItemCount, then returns an unbinder that later
 * sets that field back to null. bind must run before the holder's field is read, and the unbinder
 * may be used only once.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ChoicePortalAdapter$ViewHolder$$ViewBinder<T extends ChoicePortalAdapter.ViewHolder> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		Unbinder unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.tv_item_account, "field 'tvItemCount'");
		target.tvItemCount = finder.castView(view, R.id.tv_item_account, "field 'tvItemCount'");
		return unbinder;
	}

	protected ChoicePortalAdapter$ViewHolder$$ViewBinder.ChoicePortalViewHolderUnbinder<T> createUnbinder(T target) {
		return new ChoicePortalViewHolderUnbinder<T>(target);
	}

	protected static class ChoicePortalViewHolderUnbinder<T extends ChoicePortalAdapter.ViewHolder> implements Unbinder {

		private T target;

		protected ChoicePortalViewHolderUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A second unbind finds target already null and throws, so each unbinder clears its
			// holder exactly once.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		protected void clearViews(T target) {
		    target.tvItemCount = null;
		}
	}
}
