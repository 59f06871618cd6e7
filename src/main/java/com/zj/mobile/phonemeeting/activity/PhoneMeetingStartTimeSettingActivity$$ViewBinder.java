/*
 * Binds the views of PhoneMeetingStartTimeSettingActivity to its annotated fields and later
 * releases them. bind looks up each of the thirteen ids in the given source through the Finder,
 * casts each view to its field's type and stores it on the target. It then returns an unbinder
 * tied to that target. The unbinder's unbind nulls the same thirteen fields and drops its own
 * reference to the target, so it can be used once per bind.
 */
package com.zj.mobile.phonemeeting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

/**
 * T is bounded by the activity type so that these assignments can reach its package-private view
 * fields directly, which requires this binder to stay in the activity's package.
 */
public class PhoneMeetingStartTimeSettingActivity$$ViewBinder<T extends PhoneMeetingStartTimeSettingActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created before any lookup but is returned only if every lookup succeeds.
		// A failing lookup throws out of bind and leaves the fields assigned so far in place.
		PhoneMeetingStartTimeSettingActivity$$ViewBinder.ActivityUnbinder<T> unbinder = this.createUnbinder(target);
		// Every line follows one pattern: findRequiredView resolves the id in source, castView
		// checks the widget type, and the quoted field description goes into the exception if
		// either step fails. A new bound field in the activity needs a line here and a matching
		// null assignment in clearViews.
		target.iv_back = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_back, "field \'iv_back\'"), R.id.iv_back, "field \'iv_back\'");
		target.tv_right = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_right, "field \'tv_right\'"), R.id.tv_right, "field \'tv_right\'");
		target.phonemeetingstartsetting_immediately = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_immediately, "field \'phonemeetingstartsetting_immediately\'"), R.id.phonemeetingstartsetting_immediately, "field \'phonemeetingstartsetting_immediately\'");
		target.phonemeetingstartsetting_immediately_tv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_immediately_tv, "field \'phonemeetingstartsetting_immediately_tv\'"), R.id.phonemeetingstartsetting_immediately_tv, "field \'phonemeetingstartsetting_immediately_tv\'");
		target.phonemeetingstartsetting_immediately_iv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_immediately_iv, "field \'phonemeetingstartsetting_immediately_iv\'"), R.id.phonemeetingstartsetting_immediately_iv, "field \'phonemeetingstartsetting_immediately_iv\'");
		target.phonemeetingstartsetting_book = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book, "field \'phonemeetingstartsetting_book\'"), R.id.phonemeetingstartsetting_book, "field \'phonemeetingstartsetting_book\'");
		target.phonemeetingstartsetting_book_tv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_tv, "field \'phonemeetingstartsetting_book_tv\'"), R.id.phonemeetingstartsetting_book_tv, "field \'phonemeetingstartsetting_book_tv\'");
		target.phonemeetingstartsetting_book_iv = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_iv, "field \'phonemeetingstartsetting_book_iv\'"), R.id.phonemeetingstartsetting_book_iv, "field \'phonemeetingstartsetting_book_iv\'");
		// The activity toggles this area's visibility, so the layout must put this id on a
		// LinearLayout or a subclass of it, or the cast fails.
		target.phonemeetingstartsetting_book_area = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_area, "field \'phonemeetingstartsetting_book_area\'"), R.id.phonemeetingstartsetting_book_area, "field \'phonemeetingstartsetting_book_area\'");
		target.phonemeetingstartsetting_book_starttime = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_starttime, "field \'phonemeetingstartsetting_book_starttime\'"), R.id.phonemeetingstartsetting_book_starttime, "field \'phonemeetingstartsetting_book_starttime\'");
		target.phonemeetingstartsetting_book_starttime_tv_time = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_starttime_tv_time, "field \'phonemeetingstartsetting_book_starttime_tv_time\'"), R.id.phonemeetingstartsetting_book_starttime_tv_time, "field \'phonemeetingstartsetting_book_starttime_tv_time\'");
		target.phonemeetingstartsetting_book_issendnotification = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_issendnotification, "field \'phonemeetingstartsetting_book_issendnotification\'"), R.id.phonemeetingstartsetting_book_issendnotification, "field \'phonemeetingstartsetting_book_issendnotification\'");
		// This ImageView's selected flag is where the activity keeps the send-notification choice,
		// so it must be bound before initLogic sets it.
		target.phonemeetingstartsetting_book_issendnotification_tv_switch = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.phonemeetingstartsetting_book_issendnotification_tv_switch, "field \'phonemeetingstartsetting_book_issendnotification_tv_switch\'"), R.id.phonemeetingstartsetting_book_issendnotification_tv_switch, "field \'phonemeetingstartsetting_book_issendnotification_tv_switch\'");
		return unbinder;
	}

	/**
	 * bind always goes through this protected factory, so a subclass binder can return an unbinder
	 * subclass whose clearViews clears extra fields.
	 */
	protected PhoneMeetingStartTimeSettingActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
		return new PhoneMeetingStartTimeSettingActivity$$ViewBinder.ActivityUnbinder(target);
	}

	/**
	 * A static nested class, so it keeps no reference to the binder instance, only to the bound
	 * target.
	 */
	protected static class ActivityUnbinder<T extends PhoneMeetingStartTimeSettingActivity> implements Unbinder {

		/**
		 * Left non-final because unbind sets it to null, and null is what marks the bindings as
		 * already cleared.
		 */
		private T target;

		protected ActivityUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A second call to unbind throws IllegalStateException instead of clearing the fields
			// again.
			if(this.target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			} else {
				// clearViews has to run before the reference is dropped, because it writes through
				// the target. Afterwards the unbinder no longer keeps the activity reachable.
				this.clearViews(this.target);
				this.target = null;
			}
		}

		/**
		 * Nulls exactly the thirteen fields that bind assigned, so the activity stops referring to
		 * its views. The views themselves are not detached or changed.
		 */
		protected void clearViews(T target) {
			target.iv_back = null;
			target.tv_right = null;
			target.phonemeetingstartsetting_immediately = null;
			target.phonemeetingstartsetting_immediately_tv = null;
			target.phonemeetingstartsetting_immediately_iv = null;
			target.phonemeetingstartsetting_book = null;
			target.phonemeetingstartsetting_book_tv = null;
			target.phonemeetingstartsetting_book_iv = null;
			target.phonemeetingstartsetting_book_area = null;
			target.phonemeetingstartsetting_book_starttime = null;
			target.phonemeetingstartsetting_book_starttime_tv_time = null;
			target.phonemeetingstartsetting_book_issendnotification = null;
			target.phonemeetingstartsetting_book_issendnotification_tv_switch = null;
		}
	}
}
