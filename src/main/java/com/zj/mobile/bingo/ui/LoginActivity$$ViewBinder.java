/*
 * Binds the login screen's fourteen view fields and clears them again. bind looks up each view by
 * id in the given source, casts it to the field's declared type and stores it on the activity. It
 * then returns an unbinder that holds the activity until unbind is called. unbind must run at most
 * once, after bind, and nulls the same fields that bind filled.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvonor.gdmobileimoa.R;
import com.zj.mobile.bingo.util.VerifyCode;
import com.zj.mobile.bingo.view.ScollerLayout;
import com.zj.mobile.moments.widget.CircleImageView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  /**
   * Each lookup is "required", so a layout lacking any of these ids makes binding fail rather than
   * leave a null field. The string names the field for the error message. castView's target type
   * comes from the field being assigned.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the fields are filled, but it is only handed out once all
    // lookups succeed.
    BindingUnbinder<T> viewBinding = createUnbinder(target);
    target.rv = finder.castView(finder.<View>findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.rootviewlayout = finder.castView(finder.<View>findRequiredView(source, R.id.rootviewlayout, "field 'rootviewlayout'"), R.id.rootviewlayout, "field 'rootviewlayout'");
    target.civ_avatar = finder.castView(finder.<View>findRequiredView(source, R.id.civ_avatar, "field 'civ_avatar'"), R.id.civ_avatar, "field 'civ_avatar'");
    target.etAccount = finder.castView(finder.<View>findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
    target.etPwd = finder.castView(finder.<View>findRequiredView(source, R.id.et_pwd, "field 'etPwd'"), R.id.et_pwd, "field 'etPwd'");
    target.checkbox_password_visible = finder.castView(finder.<View>findRequiredView(source, R.id.checkbox_password_visible, "field 'checkbox_password_visible'"), R.id.checkbox_password_visible, "field 'checkbox_password_visible'");
    target.tvLogin = finder.castView(finder.<View>findRequiredView(source, R.id.tv_login, "field 'tvLogin'"), R.id.tv_login, "field 'tvLogin'");
    target.tvError = finder.castView(finder.<View>findRequiredView(source, R.id.tv_error, "field 'tvError'"), R.id.tv_error, "field 'tvError'");
    target.cbSavePwd = finder.castView(finder.<View>findRequiredView(source, R.id.cb_save_pwd, "field 'cbSavePwd'"), R.id.cb_save_pwd, "field 'cbSavePwd'");
    target.line4account = finder.castView(finder.<View>findRequiredView(source, R.id.line4account, "field 'line4account'"), R.id.line4account, "field 'line4account'");
    target.line4pwd = finder.castView(finder.<View>findRequiredView(source, R.id.line4pwd, "field 'line4pwd'"), R.id.line4pwd, "field 'line4pwd'");
    target.verifycode_layout = finder.castView(finder.<View>findRequiredView(source, R.id.verifycode_layout, "field 'verifycode_layout'"), R.id.verifycode_layout, "field 'verifycode_layout'");
    target.verify_et = finder.castView(finder.<View>findRequiredView(source, R.id.verify_et, "field 'verify_et'"), R.id.verify_et, "field 'verify_et'");
    target.verifycode_view = finder.castView(finder.<View>findRequiredView(source, R.id.verifycode_view, "field 'verifycode_view'"), R.id.verifycode_view, "field 'verifycode_view'");
    return viewBinding;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder, for example one that also releases
   * extra fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  /**
   * Keeps a strong reference to the activity until unbind runs, and then drops it.
   */
  protected static class BindingUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first call has already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * This must list exactly the fields assigned in bind. A field added there but not here keeps
     * its view after unbind.
     */
    protected void releaseViews(T target) {
      target.rv = null;
      target.rootviewlayout = null;
      target.civ_avatar = null;
      target.etAccount = null;
      target.etPwd = null;
      target.checkbox_password_visible = null;
      target.tvLogin = null;
      target.tvError = null;
      target.cbSavePwd = null;
      target.line4account = null;
      target.line4pwd = null;
      target.verifycode_layout = null;
      target.verify_et = null;
      target.verifycode_view = null;
    }
  }
}
