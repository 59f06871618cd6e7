/*
 * Binds ResetPasswordActivity's five view fields to views in its layout and clears them again
 * later. bind looks up each required view by id through the Finder, casts it to the field's
 * declared type and assigns it on the target. It then returns an unbinder that holds that target.
 * Calling unbind on the unbinder nulls the same five fields and drops the target, so each unbinder
 * works once.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.zj.mobile.bingo.ui.ResetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    com.zj.mobile.bingo.ui.ResetPasswordActivity$$ViewBinder.ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a description naming the field, which ButterKnife uses in its failure
    // report when the id is missing from source.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.resetpassword_hint, "field 'resetpassword_hint'");
    target.resetpassword_hint = finder.castView(view, R.id.resetpassword_hint, "field 'resetpassword_hint'");
    view = finder.findRequiredView(source, R.id.resetpassword_inputbox, "field 'resetpassword_inputbox'");
    target.resetpassword_inputbox = finder.castView(view, R.id.resetpassword_inputbox, "field 'resetpassword_inputbox'");
    view = finder.findRequiredView(source, R.id.resetpassword_lauchcode, "field 'resetpassword_lauchcode'");
    target.resetpassword_lauchcode = finder.castView(view, R.id.resetpassword_lauchcode, "field 'resetpassword_lauchcode'");
    view = finder.findRequiredView(source, R.id.resetpassword_confirm, "field 'resetpassword_confirm'");
    target.resetpassword_confirm = finder.castView(view, R.id.resetpassword_confirm, "field 'resetpassword_confirm'");
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return its own ActivityUnbinder subclass.
   */
  protected ResetPasswordActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
    return new ResetPasswordActivity$$ViewBinder.ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends com.zj.mobile.bingo.ui.ResetPasswordActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so an unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Must clear the same fields that bind assigns. A field added to one method but not the other
     * would either stay referenced after unbind or never be set.
     */
    protected void unbindViews(T target) {
      target.iv_back = null;
      target.resetpassword_hint = null;
      target.resetpassword_inputbox = null;
      target.resetpassword_lauchcode = null;
      target.resetpassword_confirm = null;
    }
  }
}
