/*
 * ButterKnife view binding for VerifyMobileActivity. bind looks up the back icon, phone input box
 * and next-step view by resource id in the source, casts each to its field's type and stores it on
 * the target. It then returns an unbinder that later nulls those same three fields, so
 * clearBindings must list exactly the fields bind sets.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class VerifyMobileActivity$$ViewBinder<T extends VerifyMobileActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup; it only stores the target, so a failed lookup below simply leaves
    // it unused.
    VerifyMobileUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is not in the inflated layout, and the quoted field name
    // is used in that failure message; castView then casts to the field's declared type.
    target.iv_back = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.verifymobile_inputbox = finder.castView(finder.findRequiredView(source, R.id.verifymobile_inputbox, "field 'verifymobile_inputbox'"), R.id.verifymobile_inputbox, "field 'verifymobile_inputbox'");
    target.verifymobile_nextstep = finder.castView(finder.findRequiredView(source, R.id.verifymobile_nextstep, "field 'verifymobile_nextstep'"), R.id.verifymobile_nextstep, "field 'verifymobile_nextstep'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass can return its own unbinder that also clears its extra fields.
   */
  protected VerifyMobileUnbinder<T> createUnbinder(T target) {
    return new VerifyMobileUnbinder<T>(target);
  }

  protected static class VerifyMobileUnbinder<T extends VerifyMobileActivity> implements Unbinder {
    private T target;

    protected VerifyMobileUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      // Dropping the reference marks this unbinder as spent and lets go of the activity.
      target = null;
    }

    protected void clearBindings(T target) {
      target.iv_back = null;
      target.verifymobile_inputbox = null;
      target.verifymobile_nextstep = null;
    }
  }
}
