/*
 * ButterKnife view binding for MeFragment. bind looks up each required view by its resource id in
 * the source, casts it to the field's type and stores it on the target, then returns an unbinder
 * that clears those same fields. A view missing from the layout makes findRequiredView throw, with
 * the quoted field name in the message, and a view of the wrong type makes castView throw, so the
 * layout and the fragment's field types must agree. bind must run before any field is read, and
 * unbind only after the views are no longer used.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ViewBinder<T> {
  /**
   * Fields are bound in the listed order; every view is required, so one absent id stops the bind
   * before the later fields are set.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so that the returned unbinder targets the same object whose fields are filled
    // below.
    MeFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = (RelativeLayout) finder.castView(view, R.id.rl_head, "field 'rlHead'");
    view = finder.findRequiredView(source, R.id.rl_file_manage, "field 'rlFileManage'");
    target.rlFileManage = (RelativeLayout) finder.castView(view, R.id.rl_file_manage, "field 'rlFileManage'");
    view = finder.findRequiredView(source, R.id.rl_account_safe, "field 'rlAccountSafe'");
    target.rlAccountSafe = (RelativeLayout) finder.castView(view, R.id.rl_account_safe, "field 'rlAccountSafe'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout'");
    target.rlAbout = (RelativeLayout) finder.castView(view, R.id.rl_about, "field 'rlAbout'");
    view = finder.findRequiredView(source, R.id.rl_help, "field 'rlHelp'");
    target.rlHelp = (RelativeLayout) finder.castView(view, R.id.rl_help, "field 'rlHelp'");
    view = finder.findRequiredView(source, R.id.rl_set, "field 'rlSet'");
    target.rlSet = (RelativeLayout) finder.castView(view, R.id.rl_set, "field 'rlSet'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = (ImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_dept, "field 'tvDept'");
    target.tvDept = (TextView) finder.castView(view, R.id.tv_dept, "field 'tvDept'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = (TextView) finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.iv_9test, "field 'iv_9test'");
    // Declared as a plain View, so no cast is applied and any view type with this id is accepted.
    target.iv_9test = view;
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own extra fields.
   */
  protected MeFragmentUnbinder<T> createUnbinder(T target) {
    return new MeFragmentUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind. Clearing the reference afterwards makes a second unbind throw
   * instead of touching the fragment again.
   */
  protected static class MeFragmentUnbinder<T extends MeFragment> implements Unbinder {
    private T target;

    protected MeFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind set, so the fragment no longer holds references to those
     * views.
     */
    protected void clearBindings(T target) {
      target.ivBack = null;
      target.tvTitle = null;
      target.rlHead = null;
      target.rlFileManage = null;
      target.rlAccountSafe = null;
      target.rlAbout = null;
      target.rlHelp = null;
      target.rlSet = null;
      target.ivHead = null;
      target.tvName = null;
      target.tvDept = null;
      target.tvMobile = null;
      target.tvPhone = null;
      target.iv_9test = null;
    }
  }
}
