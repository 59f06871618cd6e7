/*
 * Wires SetNewPasswordActivity's views to its fields and later clears them. bind looks up each
 * required view by id under source, casts it to the field's type and stores it on the target, then
 * returns an ActivityUnbinder that holds the target; unbind on it nulls the same seven fields and
 * drops its reference.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class SetNewPasswordActivity$$ViewBinder<T extends SetNewPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup but is returned only after every view below has
    // been found.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when no view with this id exists under source; the quoted string
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.setnewpassword_inputbox1, "field 'setnewpassword_inputbox1'");
    target.setnewpassword_inputbox1 = finder.castView(view, R.id.setnewpassword_inputbox1, "field 'setnewpassword_inputbox1'");
    view = finder.findRequiredView(source, R.id.setnewpassword_inputbox2, "field 'setnewpassword_inputbox2'");
    target.setnewpassword_inputbox2 = finder.castView(view, R.id.setnewpassword_inputbox2, "field 'setnewpassword_inputbox2'");
    view = finder.findRequiredView(source, R.id.setnewpassword_checkbox1, "field 'setnewpassword_checkbox1'");
    target.setnewpassword_checkbox1 = finder.castView(view, R.id.setnewpassword_checkbox1, "field 'setnewpassword_checkbox1'");
    view = finder.findRequiredView(source, R.id.setnewpassword_checkbox2, "field 'setnewpassword_checkbox2'");
    target.setnewpassword_checkbox2 = finder.castView(view, R.id.setnewpassword_checkbox2, "field 'setnewpassword_checkbox2'");
    view = finder.findRequiredView(source, R.id.setnewpassword_complete, "field 'setnewpassword_complete'");
    target.setnewpassword_complete = finder.castView(view, R.id.setnewpassword_complete, "field 'setnewpassword_complete'");
    view = finder.findRequiredView(source, R.id.setnewpassword_rules, "field 'setnewpassword_rules'");
    target.setnewpassword_rules = finder.castView(view, R.id.setnewpassword_rules, "field 'setnewpassword_rules'");
    return unbinder;
  }

  /**
   * An overridable factory, so a subclass can supply an unbinder whose clearFields also clears its
   * own fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends SetNewPasswordActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call throws; each unbinder works
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigns, so the activity holds no bound view after
     * unbinding.
     */
    protected void clearFields(T target) {
      target.iv_back = null;
      target.setnewpassword_inputbox1 = null;
      target.setnewpassword_inputbox2 = null;
      target.setnewpassword_checkbox1 = null;
      target.setnewpassword_checkbox2 = null;
      target.setnewpassword_complete = null;
      target.setnewpassword_rules = null;
    }
  }
}
