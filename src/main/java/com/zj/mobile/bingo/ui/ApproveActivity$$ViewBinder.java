/*
 * Binds ApproveActivity's annotated fields to views found by id in source, and attaches debounced
 * click listeners to the back arrow and the three list rows that call the activity's onClick. bind
 * returns a ViewUnbinder that remembers those four clickable views, so unbind can detach their
 * listeners and set every bound field to null. unbind may be called once per bind; a second call
 * throws.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.LineGridView;
import com.zj.mobile.chat.R;

public class ApproveActivity$$ViewBinder<T extends ApproveActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be recorded on it as soon as it is found.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and the method that need this view; the finder uses
    // it in its error when a required view is missing.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Kept so unbindViews can remove the listener later.
    unbinder.backView = view;
    // The debouncing listener drops clicks that arrive in quick succession; it passes the clicked
    // view on, so the activity's switch on the view id decides what happens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only shown, not clicked, so they get no listener and are not remembered on
    // the unbinder.
    view = finder.findRequiredView(source, R.id.iv_oa_wfqd, "field 'ivOaWfqd'");
    target.ivOaWfqd = finder.castView(view, R.id.iv_oa_wfqd, "field 'ivOaWfqd'");
    view = finder.findRequiredView(source, R.id.iv_oa_wspd, "field 'ivOaWspd'");
    target.ivOaWspd = finder.castView(view, R.id.iv_oa_wspd, "field 'ivOaWspd'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_head2, "field 'tvHead2'");
    target.tvHead2 = finder.castView(view, R.id.tv_head2, "field 'tvHead2'");
    view = finder.findRequiredView(source, R.id.tv_head1, "field 'tvHead1'");
    target.tvHead1 = finder.castView(view, R.id.tv_head1, "field 'tvHead1'");
    view = finder.findRequiredView(source, R.id.rl_oa_wfqd, "field 'rlOaWfqd' and method 'onClick'");
    target.rlOaWfqd = finder.castView(view, R.id.rl_oa_wfqd, "field 'rlOaWfqd'");
    unbinder.wfqdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_oa_wspd, "field 'rlOaWspd' and method 'onClick'");
    target.rlOaWspd = finder.castView(view, R.id.rl_oa_wspd, "field 'rlOaWspd'");
    unbinder.wspdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_oa_cswd, "field 'rlOaCswd' and method 'onClick'");
    target.rlOaCswd = finder.castView(view, R.id.rl_oa_cswd, "field 'rlOaCswd'");
    unbinder.cswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_approve_typr, "field 'gvApproveTypr'");
    target.gvApproveTypr = finder.castView(view, R.id.gv_approve_typr, "field 'gvApproveTypr'");
    return unbinder;
  }

  /**
   * Separate factory so a subclass can supply its own unbinder type.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus the four views whose click listeners must be removed.
   */
  protected static class ViewUnbinder<T extends ApproveActivity> implements Unbinder {
    private T target;

    View backView;

    View wfqdView;

    View wspdView;

    View cswdView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails instead of clearing fields
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Setting target to null marks the bindings as cleared and drops the reference to the
      // activity.
      target = null;
    }

    /**
     * Listeners are removed from the remembered views and every field set in bind is set back to
     * null.
     */
    protected void unbindViews(T target) {
      backView.setOnClickListener(null);
      target.ivBack = null;
      target.ivOaWfqd = null;
      target.ivOaWspd = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.tvHead2 = null;
      target.tvHead1 = null;
      wfqdView.setOnClickListener(null);
      target.rlOaWfqd = null;
      wspdView.setOnClickListener(null);
      target.rlOaWspd = null;
      cswdView.setOnClickListener(null);
      target.rlOaCswd = null;
      target.gvApproveTypr = null;
    }
  }
}
