/*
 * Binds the view fields of ApproveTripActivity to the views found by id in the source, using
 * ButterKnife. It wires three of those views (back, attachment row and submit) to target.onClick
 * through debouncing listeners. The unbinder it returns keeps the target and those three views.
 * bind must run before the activity reads any bound field. unbind clears every field and detaches
 * the three listeners; a second unbind throws IllegalStateException.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

public class ApproveTripActivity$$ViewBinder<T extends com.zj.mobile.bingo.ui.ApproveTripActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is found.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description names both the field and the click method, so a lookup failure for this id
    // can report everything that depended on it.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The raw view is kept on the unbinder so that its listener can still be removed after
    // target.ivBack has been set to null.
    unbinder.ivBackView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are cast straight into the target field, and no reference to
    // them is kept on the unbinder.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.rvApproveTrip = finder.castView(finder.findRequiredView(source, R.id.rv_approve_trip, "field 'rvApproveTrip'"), R.id.rv_approve_trip, "field 'rvApproveTrip'");
    target.etDays = finder.castView(finder.findRequiredView(source, R.id.et_days, "field 'etDays'"), R.id.et_days, "field 'etDays'");
    target.etThings = finder.castView(finder.findRequiredView(source, R.id.et_things, "field 'etThings'"), R.id.et_things, "field 'etThings'");
    view = finder.findRequiredView(source, R.id.rl_attachment, "field 'rlAttachment' and method 'onClick'");
    target.rlAttachment = finder.castView(view, R.id.rl_attachment, "field 'rlAttachment'");
    unbinder.rlAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvRlAttachment = finder.castView(finder.findRequiredView(source, R.id.rv_rl_attachment, "field 'rvRlAttachment'"), R.id.rv_rl_attachment, "field 'rvRlAttachment'");
    target.tvApprover = finder.castView(finder.findRequiredView(source, R.id.tv_approver, "field 'tvApprover'"), R.id.tv_approver, "field 'tvApprover'");
    target.gvApprover = finder.castView(finder.findRequiredView(source, R.id.gv_approver, "field 'gvApprover'"), R.id.gv_approver, "field 'gvApprover'");
    target.tvCc = finder.castView(finder.findRequiredView(source, R.id.tv_cc, "field 'tvCc'"), R.id.tv_cc, "field 'tvCc'");
    target.gvCc = finder.castView(finder.findRequiredView(source, R.id.gv_cc, "field 'gvCc'"), R.id.gv_cc, "field 'gvCc'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    unbinder.tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.slvTrip = finder.castView(finder.findRequiredView(source, R.id.slv_trip, "field 'slvTrip'"), R.id.slv_trip, "field 'slvTrip'");
    return unbinder;
  }

  /**
   * This is an overridable hook, so a subclass binder can supply its own ActivityUnbinder subclass
   * and still reuse bind.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * A single-use unbinder: target is set to null after the first unbind, and that null is how
   * repeated calls are detected.
   */
  protected static class ActivityUnbinder<T extends com.zj.mobile.bingo.ui.ApproveTripActivity> implements Unbinder {
    private T target;

    View ivBackView;

    View rlAttachmentView;

    View tvSubmitView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails loudly instead of setting already-cleared fields to null again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Listeners are removed through the saved view references rather than the target fields. The
     * order of the clearing steps therefore makes no difference to the result.
     */
    protected void unbindViews(T target) {
      ivBackView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.rvApproveTrip = null;
      target.etDays = null;
      target.etThings = null;
      rlAttachmentView.setOnClickListener(null);
      target.rlAttachment = null;
      target.rvRlAttachment = null;
      target.tvApprover = null;
      target.gvApprover = null;
      target.tvCc = null;
      target.gvCc = null;
      tvSubmitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.slvTrip = null;
    }
  }
}
