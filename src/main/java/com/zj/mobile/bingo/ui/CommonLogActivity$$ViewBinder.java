/*
 * Connects CommonLogActivity's view fields and click handler to the inflated layout, and later
 * detaches them. bind looks up each required view by id, casts it to its field's type and stores
 * it on the target. Six views also get a click listener that forwards to target.onClick, and those
 * six views are kept on an InnerUnbinder. Calling unbind on the returned object removes those
 * listeners and nulls the fields, and it may be done only once.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.NoEmojiEditText;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

/**
 * Generic over T so a subclass of CommonLogActivity can reuse the same bindings; every field
 * written here must stay non-private on the activity, since the binder assigns it directly.
 */
public class CommonLogActivity$$ViewBinder<T extends CommonLogActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded on it as soon as it is found.
    CommonLogActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view is not of the field's type; the quoted text names the field or method in that error.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.ivBackView = view;
    // Every listener forwards to the same target.onClick, which tells the views apart by id; the
    // debouncing base class drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.tvLogTime = finder.castView(finder.findRequiredView(source, R.id.tv_log_time, "field 'tvLogTime'"), R.id.tv_log_time, "field 'tvLogTime'");
    view = finder.findRequiredView(source, R.id.rl_log_time, "field 'rlLogTime' and method 'onClick'");
    target.rlLogTime = finder.castView(view, R.id.rl_log_time, "field 'rlLogTime'");
    unbinder.rlLogTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFromTime = finder.castView(finder.findRequiredView(source, R.id.tv_from_time, "field 'tvFromTime'"), R.id.tv_from_time, "field 'tvFromTime'");
    target.tvToTime = finder.castView(finder.findRequiredView(source, R.id.tv_to_time, "field 'tvToTime'"), R.id.tv_to_time, "field 'tvToTime'");
    target.llWeekLogTime = finder.castView(finder.findRequiredView(source, R.id.ll_week_log_time, "field 'llWeekLogTime'"), R.id.ll_week_log_time, "field 'llWeekLogTime'");
    target.etLogContent = finder.castView(finder.findRequiredView(source, R.id.et_log_content, "field 'etLogContent'"), R.id.et_log_content, "field 'etLogContent'");
    view = finder.findRequiredView(source, R.id.rl_attachment, "field 'rlAttachment' and method 'onClick'");
    target.rlAttachment = finder.castView(view, R.id.rl_attachment, "field 'rlAttachment'");
    unbinder.rlAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvRlAttachment = finder.castView(finder.findRequiredView(source, R.id.rv_rl_attachment, "field 'rvRlAttachment'"), R.id.rv_rl_attachment, "field 'rvRlAttachment'");
    target.tvApprover = finder.castView(finder.findRequiredView(source, R.id.tv_approver, "field 'tvApprover'"), R.id.tv_approver, "field 'tvApprover'");
    target.gvApprover = finder.castView(finder.findRequiredView(source, R.id.gv_approver, "field 'gvApprover'"), R.id.gv_approver, "field 'gvApprover'");
    target.rlApprover = finder.castView(finder.findRequiredView(source, R.id.rl_approver, "field 'rlApprover'"), R.id.rl_approver, "field 'rlApprover'");
    target.tvCc = finder.castView(finder.findRequiredView(source, R.id.tv_cc, "field 'tvCc'"), R.id.tv_cc, "field 'tvCc'");
    target.gvCc = finder.castView(finder.findRequiredView(source, R.id.gv_cc, "field 'gvCc'"), R.id.gv_cc, "field 'gvCc'");
    target.rlCopyfor = finder.castView(finder.findRequiredView(source, R.id.rl_copyfor, "field 'rlCopyfor'"), R.id.rl_copyfor, "field 'rlCopyfor'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    unbinder.tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.slvOffWork = finder.castView(finder.findRequiredView(source, R.id.slv_off_work, "field 'slvOffWork'"), R.id.slv_off_work, "field 'slvOffWork'");
    // The start and end date rows have no field on the activity, so only their view is kept, so
    // that unbind can remove the listener.
    view = finder.findRequiredView(source, R.id.rl_from_time, "method 'onClick'");
    unbinder.rlFromTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_to_time, "method 'onClick'");
    unbinder.rlToTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder, for example one that also
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target and each view that received a listener; the other bound views need no
   * reference here, because unbinding only nulls their fields.
   */
  protected static class InnerUnbinder<T extends CommonLogActivity> implements Unbinder {
    private T target;

    View ivBackView;

    View rlLogTimeView;

    View rlAttachmentView;

    View tvSubmitView;

    View rlFromTimeView;

    View rlToTimeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call lands here and throws
      // instead of touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Assumes bind completed, since every view field read here is set there. Each listener is
     * removed before its field is nulled, so the view no longer holds the activity through the
     * listener it captured.
     */
    protected void unbind(final T target) {
      ivBackView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.tvLogTime = null;
      rlLogTimeView.setOnClickListener(null);
      target.rlLogTime = null;
      target.tvFromTime = null;
      target.tvToTime = null;
      target.llWeekLogTime = null;
      target.etLogContent = null;
      rlAttachmentView.setOnClickListener(null);
      target.rlAttachment = null;
      target.rvRlAttachment = null;
      target.tvApprover = null;
      target.gvApprover = null;
      target.rlApprover = null;
      target.tvCc = null;
      target.gvCc = null;
      target.rlCopyfor = null;
      tvSubmitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.slvOffWork = null;
      rlFromTimeView.setOnClickListener(null);
      rlToTimeView.setOnClickListener(null);
    }
  }
}
