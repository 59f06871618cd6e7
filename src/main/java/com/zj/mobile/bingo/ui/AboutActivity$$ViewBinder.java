/*
 * Binds the about screen's views into an AboutActivity and later releases them. bind looks up each
 * required view id in the source through the Finder, casts it, and stores it in the matching
 * package-visible field of the target. It then returns a BindingUnbinder that holds the target.
 * Calling unbind on that object nulls the same fields and drops the target, so a second unbind is
 * rejected.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup; if a required view is missing, findRequiredView
    // throws and no unbinder is returned.
    AboutActivity$$ViewBinder.BindingUnbinder result = createUnbinder(target);
    target.ivBack = finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvCurVersion = finder.castView((View) finder.findRequiredView(source, R.id.tv_cur_version, "field 'tvCurVersion'"), R.id.tv_cur_version, "field 'tvCurVersion'");
    target.tvNewVersion = finder.castView((View) finder.findRequiredView(source, R.id.tv_new_version, "field 'tvNewVersion'"), R.id.tv_new_version, "field 'tvNewVersion'");
    target.rlGoUpdate = finder.castView((View) finder.findRequiredView(source, R.id.rl_go_update, "field 'rlGoUpdate'"), R.id.rl_go_update, "field 'rlGoUpdate'");
    target.rlInstallHelp = finder.castView((View) finder.findRequiredView(source, R.id.rl_install_help, "field 'rlInstallHelp'"), R.id.rl_install_help, "field 'rlInstallHelp'");
    target.rlGoQrcode = finder.castView((View) finder.findRequiredView(source, R.id.rl_go_qrcode, "field 'rlGoQrcode'"), R.id.rl_go_qrcode, "field 'rlGoQrcode'");
    return result;
  }

  /**
   * Protected and overridable, so a binder for a subclass of AboutActivity can return an unbinder
   * that also clears its own fields.
   */
  protected AboutActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(T target) {
    return new AboutActivity$$ViewBinder.BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends AboutActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The stored target serves as the bound flag: null means unbind already ran, and a repeat
      // call throws instead of touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * This must clear exactly the fields that bind assigned; a view added to bind but not cleared
     * here would stay referenced after unbind.
     */
    protected void unbindViews(T target) {
      target.ivBack = null;
      target.tvTitle = null;
      target.tvCurVersion = null;
      target.tvNewVersion = null;
      target.rlGoUpdate = null;
      target.rlInstallHelp = null;
      target.rlGoQrcode = null;
    }
  }
}
