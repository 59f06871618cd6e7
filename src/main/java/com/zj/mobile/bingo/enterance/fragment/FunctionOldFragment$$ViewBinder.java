/*
 * Binds the four annotated views of FunctionOldFragment from a view source, and returns an
 * Unbinder that sets those fields back to null.
 */
package com.zj.mobile.bingo.enterance.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.zj.mobile.chat.R;

public class FunctionOldFragment$$ViewBinder<T extends FunctionOldFragment> implements ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing id fails the bind with the quoted field name,
   * and it is then cast to the field's type. The unbinder is created first and holds the target
   * until unbind.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.ivBanner = finder.castView(finder.findRequiredView(source, R.id.iv_banner, "field 'ivBanner'"), R.id.iv_banner, "field 'ivBanner'");
    target.llPage = finder.castView(finder.findRequiredView(source, R.id.ll_page, "field 'llPage'"), R.id.ll_page, "field 'llPage'");
    target.tv_right = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'"), R.id.tv_right, "field 'tv_right'");
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends FunctionOldFragment> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first call sets target to null. Subclasses can extend
      // clearFields but not unbind, which is final.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.ivBanner = null;
      target.llPage = null;
      target.tv_right = null;
      target.tv_title = null;
    }
  }
}
