/*
 * Connects ApplyOffWorkActivity's fields to the views of its layout and routes their clicks to the
 * activity's onClick method, as a Butter Knife view binder. bind looks up each id in source and
 * casts the view into the matching field of target. For each clickable view it also installs a
 * debouncing listener and keeps that view in the unbinder. The unbinder later removes those
 * listeners and nulls every bound field, and it can run only once.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ApplyOffWorkActivity$$ViewBinder<T extends ApplyOffWorkActivity> implements ViewBinder<T> {
  /**
   * Views are resolved with findRequiredView, which fails when source lacks the id instead of
   * leaving a null field. Each description string is the text that failure reports.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ApplyOffWorkActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // Kept so unbindViews can remove the listener later. Views bound without a click handler, such
    // as tvTitle or gvCc, are not stored here.
    unbinder.backView = view;
    // The anonymous listener captures target, so the activity stays reachable while the listener
    // remains on the view. DebouncingOnClickListener drops taps that come right after one it has
    // just accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_select_type, "field 'tvSelectType' and method 'onClick'");
    target.tvSelectType = finder.castView(view, R.id.tv_select_type, "field 'tvSelectType'");
    unbinder.typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_start_time, "field 'tvSelectStartTime' and method 'onClick'");
    target.tvSelectStartTime = finder.castView(view, R.id.tv_select_start_time, "field 'tvSelectStartTime'");
    unbinder.startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_end_time, "field 'tvSelectEndTime' and method 'onClick'");
    target.tvSelectEndTime = finder.castView(view, R.id.tv_select_end_time, "field 'tvSelectEndTime'");
    unbinder.endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // et_days and et_things are EditTexts, yet they get the same click listener as the buttons, so
    // taps on them also reach target.onClick.
    view = finder.findRequiredView(source, R.id.et_days, "field 'etDays' and method 'onClick'");
    target.etDays = finder.castView(view, R.id.et_days, "field 'etDays'");
    unbinder.daysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_things, "field 'etThings' and method 'onClick'");
    target.etThings = finder.castView(view, R.id.et_things, "field 'etThings'");
    unbinder.thingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_attachment, "field 'rlAttachment' and method 'onClick'");
    target.rlAttachment = finder.castView(view, R.id.rl_attachment, "field 'rlAttachment'");
    unbinder.attachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvRlAttachment = finder.castView(finder.findRequiredView(source, R.id.rv_rl_attachment, "field 'rvRlAttachment'"), R.id.rv_rl_attachment, "field 'rvRlAttachment'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gvApprover = finder.castView(finder.findRequiredView(source, R.id.gv_approver, "field 'gvApprover'"), R.id.gv_approver, "field 'gvApprover'");
    target.gvCc = finder.castView(finder.findRequiredView(source, R.id.gv_cc, "field 'gvCc'"), R.id.gv_cc, "field 'gvCc'");
    target.slvOffWork = finder.castView(finder.findRequiredView(source, R.id.slv_off_work, "field 'slvOffWork'"), R.id.slv_off_work, "field 'slvOffWork'");
    // The returned unbinder is the only handle for undoing these bindings.
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder subclass.
   */
  protected ApplyOffWorkActivityUnbinder<T> createUnbinder(T target) {
    return new ApplyOffWorkActivityUnbinder<>(target);
  }

  /**
   * Holds the target and each view that got a listener, from bind until unbind.
   */
  protected static class ApplyOffWorkActivityUnbinder<T extends ApplyOffWorkActivity> implements Unbinder {
    private T target;

    View backView;

    View typeView;

    View startTimeView;

    View endTimeView;

    View daysView;

    View thingsView;

    View attachmentView;

    View submitView;

    protected ApplyOffWorkActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * This method is final, so the null check and the clearing of target always wrap unbindViews.
     * A second call throws because target is already null.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Listeners are removed through the stored views rather than through the target fields. Every
     * field that bind set on target is set back to null here.
     */
    protected void unbindViews(T target) {
      backView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      typeView.setOnClickListener(null);
      target.tvSelectType = null;
      startTimeView.setOnClickListener(null);
      target.tvSelectStartTime = null;
      endTimeView.setOnClickListener(null);
      target.tvSelectEndTime = null;
      daysView.setOnClickListener(null);
      target.etDays = null;
      thingsView.setOnClickListener(null);
      target.etThings = null;
      attachmentView.setOnClickListener(null);
      target.rlAttachment = null;
      target.rvRlAttachment = null;
      submitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.gvApprover = null;
      target.gvCc = null;
      target.slvOffWork = null;
    }
  }
}
