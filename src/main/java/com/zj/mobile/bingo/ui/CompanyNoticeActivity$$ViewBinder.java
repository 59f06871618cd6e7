/*
 * Binds the six annotated view fields of CompanyNoticeActivity by looking up each id in the source
 * and casting it to the field's type. A missing view fails the bind, and the error message quotes
 * the field name. The returned unbinder sets the same fields back to null and can be used only
 * once.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

public class CompanyNoticeActivity$$ViewBinder<T extends CompanyNoticeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and returned after all six fields are assigned.
    ViewUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    // Each lookup is required; the description string names the field in the error raised when the
    // id is absent.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rv_company_notice, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_company_notice, "field 'mRecyclerView'");
    return viewBinder;
  }

  /**
   * Protected so that a subclass can supply its own unbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends CompanyNoticeActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.back = null;
      target.tvTitle = null;
      target.tvRight = null;
      target.llEmpty = null;
      target.tvEmpty = null;
      target.mRecyclerView = null;
    }
  }
}
