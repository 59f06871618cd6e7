/*
 * Fills the four view fields of a ModifyUserMobileActivity from a source by id and returns an
 * unbinder that later sets the same four fields back to null.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ModifyUserMobileActivity$$ViewBinder<T extends ModifyUserMobileActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView makes binding fail if the layout lacks this id, so each field is non-null
    // once bind returns.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.phonemeetinglist_meeting_button, "field 'phonemeetinglist_meeting_button'");
    target.phonemeetinglist_meeting_button = finder.castView(view, R.id.phonemeetinglist_meeting_button, "field 'phonemeetinglist_meeting_button'");
    view = finder.findRequiredView(source, R.id.et_new_mobile, "field 'et_new_mobile'");
    target.et_new_mobile = finder.castView(view, R.id.et_new_mobile, "field 'et_new_mobile'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'et_old_pwd'");
    target.et_old_pwd = finder.castView(view, R.id.et_old_pwd, "field 'et_old_pwd'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
      return new BindingUnbinder<T>(target);
    }

  /**
   * Holds the target only until unbind; clearBindings is protected and can be overridden by a
   * subclass.
   */
  protected static class BindingUnbinder<T extends ModifyUserMobileActivity> implements Unbinder {
    private T target;
    protected BindingUnbinder(T target) {
      this.target = target;
    }
    @Override
    public final void unbind(){
      // Unbinding works once: after the first call target is null, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }
    protected void clearBindings(T target) {
      target.iv_back = null;
      target.phonemeetinglist_meeting_button = null;
      target.et_new_mobile = null;
      target.et_old_pwd = null;
    }
  }
}
