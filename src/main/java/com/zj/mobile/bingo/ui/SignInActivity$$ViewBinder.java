/*
 * Connects a SignInActivity to its layout: bind looks up every required view by id in source and
 * casts it into the matching activity field. For the five clickable views it also keeps the view
 * in an ActivityUnbinder and attaches a listener that forwards the click to the activity's
 * onClick. The returned unbinder later reverses this, clearing the fields and detaching those
 * listeners. It can be used once only, since a second unbind throws.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be stored in it as soon as it is
    // bound; a subclass can supply another one through createUnbinder.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with an error naming the quoted field when source has no view with that
    // id, so every id listed here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_field_sign, "field 'tvFieldSign'");
    target.tvFieldSign = finder.castView(view, R.id.tv_field_sign, "field 'tvFieldSign'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    // Kept in the unbinder because unbind nulls tvNext on the activity and still needs this view
    // to remove its listener.
    unbinder.nextView = view;
    // The debouncing base class drops a click that follows another too closely; doClick hands the
    // view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    unbinder.leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_data, "field 'rlData'");
    target.rlData = finder.castView(view, R.id.rl_data, "field 'rlData'");
    view = finder.findRequiredView(source, R.id.ll_week, "field 'llWeek'");
    target.llWeek = finder.castView(view, R.id.ll_week, "field 'llWeek'");
    view = finder.findRequiredView(source, R.id.ll_sign_title, "field 'llSignTitle'");
    target.llSignTitle = finder.castView(view, R.id.ll_sign_title, "field 'llSignTitle'");
    view = finder.findRequiredView(source, R.id.flipper1, "field 'flipper1'");
    target.flipper1 = finder.castView(view, R.id.flipper1, "field 'flipper1'");
    view = finder.findRequiredView(source, R.id.lv_check, "field 'lvCheck'");
    target.lvCheck = finder.castView(view, R.id.lv_check, "field 'lvCheck'");
    // Two different ids are bound here: rl_sign_button becomes the clickable rlSign, while rl_sign
    // below becomes rlBigSign, which gets no listener.
    view = finder.findRequiredView(source, R.id.rl_sign_button, "field 'rlSign' and method 'onClick'");
    target.rlSign = finder.castView(view, R.id.rl_sign_button, "field 'rlSign'");
    unbinder.signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sign, "field 'rlBigSign'");
    target.rlBigSign = finder.castView(view, R.id.rl_sign, "field 'rlBigSign'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_weekends, "field 'tvWeekends'");
    target.tvWeekends = finder.castView(view, R.id.tv_weekends, "field 'tvWeekends'");
    view = finder.findRequiredView(source, R.id.tv_weekends_work, "field 'tvWeekendsWork' and method 'onClick'");
    target.tvWeekendsWork = finder.castView(view, R.id.tv_weekends_work, "field 'tvWeekendsWork'");
    unbinder.weekendsWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_net_type, "field 'tvNetType'");
    target.tvNetType = finder.castView(view, R.id.tv_net_type, "field 'tvNetType'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    return unbinder;
  }

  /**
   * Factory hook so a subclass can return its own ActivityUnbinder, for example one that clears
   * more fields in unbindViews.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  /**
   * Holds the activity plus the five views that got click listeners, so unbind can undo exactly
   * what bind set up.
   */
  protected static class ActivityUnbinder<T extends SignInActivity> implements Unbinder {
    /**
     * Set to null by unbind, which makes it the already-cleared marker.
     */
    private T activity;

    View nextView;

    View leftView;

    View signView;

    View backView;

    View weekendsWorkView;

    protected ActivityUnbinder(T activity) {
      this.activity = activity;
    }

    @Override
    public final void unbind() {
      // A second call finds activity null and throws instead of touching the views again.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(activity);

      activity = null;
    }

    /**
     * Listeners are removed through the stored views rather than the activity fields, because each
     * field is nulled right after; the stored views are only filled by bind, so this must not run
     * on an unbinder bind never used.
     */
    protected void unbindViews(T target) {
      target.tvTime = null;
      target.tvFieldSign = null;
      target.tvDate = null;
      nextView.setOnClickListener(null);
      target.tvNext = null;
      leftView.setOnClickListener(null);
      target.tvLeft = null;
      target.rlData = null;
      target.llWeek = null;
      target.llSignTitle = null;
      target.flipper1 = null;
      target.lvCheck = null;
      signView.setOnClickListener(null);
      target.rlSign = null;
      target.rlBigSign = null;
      backView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.tvWeekends = null;
      weekendsWorkView.setOnClickListener(null);
      target.tvWeekendsWork = null;
      target.tvNetType = null;
      target.tvLocation = null;
      target.tvSign = null;
    }
  }
}
