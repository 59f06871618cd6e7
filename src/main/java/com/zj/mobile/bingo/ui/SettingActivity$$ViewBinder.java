/*
 * Binds the eight view fields of SettingActivity from a layout source and hands back an object
 * that later clears them. bind looks up each required id through the Finder, casts it to the
 * field's type and assigns it straight into the target's package-private fields. It returns a
 * BindingUnbinder that holds the target until unbind nulls the same eight fields. bind has to run
 * before any of those fields are read, and unbind can run only once per bind.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that it already holds the target when the method returns;
    // createUnbinder is protected, so a subclass can return its own unbinder.
    com.zj.mobile.bingo.ui.SettingActivity$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView does not return null for a missing id; the message string names the field
    // that failed.
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvLogout = finder.castView(finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout'"), R.id.tv_logout, "field 'tvLogout'");
    target.rlMsgNotice = finder.castView(finder.findRequiredView(source, R.id.rl_msg_notice, "field 'rlMsgNotice'"), R.id.rl_msg_notice, "field 'rlMsgNotice'");
    target.rlContactUpdate = finder.castView(finder.findRequiredView(source, R.id.rl_contact_update, "field 'rlContactUpdate'"), R.id.rl_contact_update, "field 'rlContactUpdate'");
    target.rlClearCache = finder.castView(finder.findRequiredView(source, R.id.rl_clear_cache, "field 'rlClearCache'"), R.id.rl_clear_cache, "field 'rlClearCache'");
    target.clearCacheTv = finder.castView(finder.findRequiredView(source, R.id.rl_clear_cache_content, "field 'clearCacheTv'"), R.id.rl_clear_cache_content, "field 'clearCacheTv'");
    target.clearCacheProgressBar = finder.castView(finder.findRequiredView(source, R.id.rl_clear_cache_progressbar, "field 'clearCacheProgressBar'"), R.id.rl_clear_cache_progressbar, "field 'clearCacheProgressBar'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends SettingActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks the bindings as already cleared, so a second unbind throws instead of
      // running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // The reference to the activity is dropped so the unbinder does not keep it alive after
      // unbinding.
      target = null;
    }

    /**
     * Clears the same fields that bind set, so both lists must change together.
     */
    protected void unbindViews(T target) {
      target.ivBack = null;
      target.tvTitle = null;
      target.tvLogout = null;
      target.rlMsgNotice = null;
      target.rlContactUpdate = null;
      target.rlClearCache = null;
      target.clearCacheTv = null;
      target.clearCacheProgressBar = null;
    }
  }
}
