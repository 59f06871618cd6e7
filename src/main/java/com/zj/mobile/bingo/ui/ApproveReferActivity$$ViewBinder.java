/*
 * Connects the approval-request screen's layout views to the activity's fields and sends five
 * clickable views to the activity's single onClick handler. bind looks up each required view by
 * id, casts it into its field, and attaches a debouncing click listener to the five clickable
 * views. It records those five views on an ActivityUnbinder and returns it. The unbinder must be
 * used after bind and only once: unbind detaches the listeners, nulls every bound field, and
 * throws if it is called again.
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

import com.zj.mobile.bingo.view.NoEmojiEditText;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

/**
 * Generic in T so the same binder also accepts subclasses of ApproveReferActivity, while the field
 * assignments stay typed.
 */
public class ApproveReferActivity$$ViewBinder<T extends ApproveReferActivity> implements ViewBinder<T> {
  /**
   * Lookups run in layout-field order and any missing id stops the binding. The description
   * strings name the field, and the method where there is one, so the finder's error can say which
   * binding failed.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // For clickable views the found View is kept in a local so the same instance can be cast into
    // the field, stored on the unbinder for later cleanup, and given a listener.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.backView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, then calls the
    // activity's onClick with the clicked view so it can switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one expression. None of them is kept on
    // the unbinder, because it only needs to reach views that have listeners to detach.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.tvDate = finder.castView(finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'"), R.id.tv_date, "field 'tvDate'");
    target.tvReferDate = finder.castView(finder.findRequiredView(source, R.id.tv_refer_date, "field 'tvReferDate'"), R.id.tv_refer_date, "field 'tvReferDate'");
    target.etSection = finder.castView(finder.findRequiredView(source, R.id.et_section, "field 'etSection'"), R.id.et_section, "field 'etSection'");
    target.etSectionHead = finder.castView(finder.findRequiredView(source, R.id.et_section_head, "field 'etSectionHead'"), R.id.et_section_head, "field 'etSectionHead'");
    target.etMainOffice = finder.castView(finder.findRequiredView(source, R.id.et_main_office, "field 'etMainOffice'"), R.id.et_main_office, "field 'etMainOffice'");
    target.etOfficeHead = finder.castView(finder.findRequiredView(source, R.id.et_office_head, "field 'etOfficeHead'"), R.id.et_office_head, "field 'etOfficeHead'");
    target.etContact = finder.castView(finder.findRequiredView(source, R.id.et_contact, "field 'etContact'"), R.id.et_contact, "field 'etContact'");
    target.etContactPhone = finder.castView(finder.findRequiredView(source, R.id.et_contact_phone, "field 'etContactPhone'"), R.id.et_contact_phone, "field 'etContactPhone'");
    // The urgency, secrecy, attachment and submit views follow the same four steps as the back
    // button: find, cast, record, listen.
    view = finder.findRequiredView(source, R.id.tv_urgency, "field 'tvUrgency' and method 'onClick'");
    target.tvUrgency = finder.castView(view, R.id.tv_urgency, "field 'tvUrgency'");
    unbinder.urgencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_secret, "field 'tvSecret' and method 'onClick'");
    target.tvSecret = finder.castView(view, R.id.tv_secret, "field 'tvSecret'");
    unbinder.secretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etReferTitle = finder.castView(finder.findRequiredView(source, R.id.et_refer_title, "field 'etReferTitle'"), R.id.et_refer_title, "field 'etReferTitle'");
    target.etReferTarget = finder.castView(finder.findRequiredView(source, R.id.et_refer_target, "field 'etReferTarget'"), R.id.et_refer_target, "field 'etReferTarget'");
    target.etReferContents = finder.castView(finder.findRequiredView(source, R.id.et_refer_contents, "field 'etReferContents'"), R.id.et_refer_contents, "field 'etReferContents'");
    view = finder.findRequiredView(source, R.id.rl_attachment, "field 'rlAttachment' and method 'onClick'");
    target.rlAttachment = finder.castView(view, R.id.rl_attachment, "field 'rlAttachment'");
    unbinder.attachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.slvOffWork = finder.castView(finder.findRequiredView(source, R.id.slv_off_work, "field 'slvOffWork'"), R.id.slv_off_work, "field 'slvOffWork'");
    return unbinder;
  }

  /**
   * A protected hook, so a binder for a subclass can return its own unbinder that overrides
   * unbindViews.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  /**
   * Holds the target and the five clickable views so teardown can reach them after the target's
   * fields have been nulled.
   */
  protected static class ActivityUnbinder<T extends ApproveReferActivity> implements Unbinder {
    /**
     * Set to null by unbind, which also serves as the flag that blocks a second unbind.
     */
    private T target;

    /**
     * Each of these five fields mirrors a view that got a listener in bind; unbindViews uses them
     * to remove it.
     */
    View backView;

    View urgencyView;

    View secretView;

    View attachmentView;

    View submitView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the single-use check and the clearing of target always run around a subclass's
     * unbindViews.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Clearing the reference lets the activity be collected, and it makes any later unbind call
      // throw.
      target = null;
    }

    /**
     * Each listener is removed from the recorded view before the matching field is nulled. Every
     * field bound in bind is cleared here, in the same order.
     */
    protected void unbindViews(T target) {
      backView.setOnClickListener(null);
      target.ivBack = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.tvDate = null;
      target.tvReferDate = null;
      target.etSection = null;
      target.etSectionHead = null;
      target.etMainOffice = null;
      target.etOfficeHead = null;
      target.etContact = null;
      target.etContactPhone = null;
      urgencyView.setOnClickListener(null);
      target.tvUrgency = null;
      secretView.setOnClickListener(null);
      target.tvSecret = null;
      target.etReferTitle = null;
      target.etReferTarget = null;
      target.etReferContents = null;
      attachmentView.setOnClickListener(null);
      target.rlAttachment = null;
      target.rvRlAttachment = null;
      target.tvApprover = null;
      target.gvApprover = null;
      target.tvCc = null;
      target.gvCc = null;
      submitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.slvOffWork = null;
    }
  }
}
