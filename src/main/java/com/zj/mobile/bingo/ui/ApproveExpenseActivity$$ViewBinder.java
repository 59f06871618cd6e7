/*
 * Connects each view field of the expense screen to its view by id, and sends taps on four of
 * those views to the screen's onClick. bind looks up every view in source, casts it to the field's
 * type and stores it on the target. For each clickable view it also records the view on an
 * unbinder, so the listener can be removed later. The unbinder's unbind may run only once: it
 * removes those listeners and sets every bound field back to null.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

/**
 * ApproveExpenseActivity 的View绑定器
 *
 */
public class ApproveExpenseActivity$$ViewBinder<T extends ApproveExpenseActivity> implements ViewBinder<T> {

  /**
   * Binds the views one by one in a fixed order. findRequiredView fails with the given description
   * when an id is absent from source, so a layout lacking any of these ids stops binding at that
   * view. The description names the field, and for clickable views the handler too, so that
   * failure message points at the right member. The caller must keep the returned unbinder to undo
   * the binding.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Made before any lookup, so each clickable view can be recorded on it as soon as it is bound.
    ActivityUnbinder<T> unbind = createUnbinder(target);
    View clickableView = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = (ImageView) finder.castView(clickableView, R.id.iv_back, "field 'ivBack'");
    // Kept on the unbinder because releaseViews needs the view itself to drop its listener after
    // the target field has been set to null.
    unbind.ivBackView = clickableView;
    // The tapped view is passed on as is, so the screen's single onClick can tell the four sources
    // apart by their id.
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // view holds the plain fields in turn, and clickableView holds those that also get a listener
    // and an unbinder slot.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rv_approve_expence, "field 'rvApproveExpence'");
    target.rvApproveExpence = (RecyclerView) finder.castView(view, R.id.rv_approve_expence, "field 'rvApproveExpence'");
    clickableView = finder.findRequiredView(source, R.id.rl_attachment, "field 'rlAttachment' and method 'onClick'");
    target.rlAttachment = (RelativeLayout) finder.castView(clickableView, R.id.rl_attachment, "field 'rlAttachment'");
    unbind.rlAttachmentView = clickableView;
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The attachment list itself is also made clickable and routed to the same onClick as the
    // attachment row.
    clickableView = finder.findRequiredView(source, R.id.rv_rl_attachment, "field 'rvRlAttachment' and method 'onClick'");
    target.rvRlAttachment = (RecyclerView) finder.castView(clickableView, R.id.rv_rl_attachment, "field 'rvRlAttachment'");
    unbind.rvRlAttachmentView = clickableView;
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_approver, "field 'tvApprover'");
    target.tvApprover = (TextView) finder.castView(view, R.id.tv_approver, "field 'tvApprover'");
    view = finder.findRequiredView(source, R.id.gv_approver, "field 'gvApprover'");
    target.gvApprover = (GridView) finder.castView(view, R.id.gv_approver, "field 'gvApprover'");
    view = finder.findRequiredView(source, R.id.tv_cc, "field 'tvCc'");
    target.tvCc = (TextView) finder.castView(view, R.id.tv_cc, "field 'tvCc'");
    view = finder.findRequiredView(source, R.id.gv_cc, "field 'gvCc'");
    target.gvCc = (GridView) finder.castView(view, R.id.gv_cc, "field 'gvCc'");
    // The description must match the field name exactly as it is spelled, tvTotalMonry, even
    // though the id is tv_total_money.
    view = finder.findRequiredView(source, R.id.tv_total_money, "field 'tvTotalMonry'");
    target.tvTotalMonry = (TextView) finder.castView(view, R.id.tv_total_money, "field 'tvTotalMonry'");
    clickableView = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = (Button) finder.castView(clickableView, R.id.tv_submit, "field 'tvSubmit'");
    unbind.tvSubmitView = clickableView;
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.slv_expense, "field 'slvExpense'");
    target.slvExpense = (OnTouchScrollView) finder.castView(view, R.id.slv_expense, "field 'slvExpense'");
    // The caller must keep this unbinder, because it alone holds the views whose listeners have to
    // be removed.
    return unbind;
  }

  /**
   * create the Unbinder
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    // A subclass can override this to return its own ActivityUnbinder, whose releaseViews may
    // clear more fields.
    return new ActivityUnbinder<>(target);
  }

  /**
   * Holds the bound screen and the four views that got click listeners. target is null once unbind
   * has run, and that null marks the bindings as already cleared.
   */
  protected static class ActivityUnbinder<T extends ApproveExpenseActivity> implements Unbinder {

    private T target;

    View ivBackView;

    View rlAttachmentView;

    View rvRlAttachmentView;

    View tvSubmitView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Runs before target is cleared, because releaseViews writes null into the target's fields.
      releaseViews(target);

      this.target = null;
    }

    /**
     * 释放各个View对象
     */
    protected void releaseViews(T target) {
      // The listener is removed through the stored view, since the target field is set to null on
      // the next line.
      ivBackView.setOnClickListener(null);
      target.ivBack = null;

      target.tvTitle = null;

      target.tvRight = null;

      target.rvApproveExpence = null;

      rlAttachmentView.setOnClickListener(null);
      target.rlAttachment = null;

      rvRlAttachmentView.setOnClickListener(null);
      target.rvRlAttachment = null;

      target.tvApprover = null;

      target.gvApprover = null;

      target.tvCc = null;

      target.gvCc = null;

      target.tvTotalMonry = null;

      tvSubmitView.setOnClickListener(null);
      target.tvSubmit = null;

      target.slvExpense = null;
    }
  }
}
