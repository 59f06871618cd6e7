/*
 * Connects a MeetChooseMemberAdapter.ViewHolder to its row. bind looks up eleven required views:
 * the section letter, avatar and name, the mobile and fixed-line check icons, texts and rows, and
 * two divider lines. It casts each view and stores it in the holder's matching field. The unbinder
 * it returns sets those same eleven fields back to null on unbind, which may run only once.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MeetChooseMemberAdapter$ViewHolder$$ViewBinder<T extends MeetChooseMemberAdapter.ViewHolder> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		Unbinder unbinder = createUnbinder(target);
		View view;
		// The description string names the target field, so an error raised for a missing or
		// mistyped view points at the field involved.
		view = finder.findRequiredView(source, R.id.tv_hide, "field 'tvHide'");
		target.tvHide = finder.castView(view, R.id.tv_hide, "field 'tvHide'");
		view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
		target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
		view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
		target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
		view = finder.findRequiredView(source, R.id.iv_mobile_check, "field 'ivMobileCheck'");
		target.ivMobileCheck = finder.castView(view, R.id.iv_mobile_check, "field 'ivMobileCheck'");
		view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
		target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
		view = finder.findRequiredView(source, R.id.rl_mobile, "field 'rlMobile'");
		target.rlMobile = finder.castView(view, R.id.rl_mobile, "field 'rlMobile'");
		view = finder.findRequiredView(source, R.id.iv_phone_check, "field 'ivPhoneCheck'");
		target.ivPhoneCheck = finder.castView(view, R.id.iv_phone_check, "field 'ivPhoneCheck'");
		view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
		target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
		view = finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone'");
		target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
		// line1 uses com.lantavel.demo.R rather than com.zj.mobile.chat.R, matching the holder's
		// @BindView, so the row layout has to contain that id.
		view = finder.findRequiredView(source, com.lantavel.demo.R.id.line1, "field 'line1'");
		target.line1 = finder.castView(view, com.lantavel.demo.R.id.line1, "field 'line1'");
		view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
		target.line2 = finder.castView(view, R.id.line2, "field 'line2'");
		return unbinder;
	}

	/**
	 * createUnbinder and clearViews are protected, so a subclass binder can return an unbinder
	 * that also clears fields of its own.
	 */
	protected MeetChooseMemberAdapter$ViewHolder$$ViewBinder.MeetChooseViewHolderUnbinder<T> createUnbinder(T target) {
		return new MeetChooseViewHolderUnbinder<T>(target);
	}

	protected static class MeetChooseViewHolderUnbinder<T extends MeetChooseMemberAdapter.ViewHolder> implements Unbinder {

		private T target;

		protected MeetChooseViewHolderUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A second unbind finds target already null and throws instead of clearing twice.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		/**
		 * This must list the same fields that bind sets; a field set in bind but left out here
		 * would keep holding its view after unbind.
		 */
		protected void clearViews(T target) {
		    target.tvHide = null;
		    target.ivHead = null;
		    target.tvName = null;
		    target.ivMobileCheck = null;
		    target.tvMobile = null;
		    target.rlMobile = null;
		    target.ivPhoneCheck = null;
		    target.tvPhone = null;
		    target.rlPhone = null;
		    target.line1 = null;
		    target.line2 = null;
		}
	}
}
