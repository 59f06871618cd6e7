/*
 * Binds the nine views MySearchNewActivity uses into its package-visible fields and returns an
 * Unbinder that sets them back to null. Each view is looked up in the source by resource id and
 * then cast to the field's type. The quoted field text is what the error names if a view is
 * missing or has the wrong type.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;

public class MySearchNewActivity$$ViewBinder<T extends MySearchNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Fields are assigned in layout order. findRequiredView throws when an id is absent from the
    // source, so a layout that lacks any of these ids fails here, before the activity can read a
    // null field.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_normal_search, "field 'tvNormalSearch'");
    target.tvNormalSearch = finder.castView(view, R.id.tv_normal_search, "field 'tvNormalSearch'");
    view = finder.findRequiredView(source, R.id.tv_t9_search, "field 'tvT9Search'");
    target.tvT9Search = finder.castView(view, R.id.tv_t9_search, "field 'tvT9Search'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'ivClean'");
    target.ivClean = finder.castView(view, R.id.iv_clean, "field 'ivClean'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearch = finder.castView(view, R.id.ll_search, "field 'llSearch'");
    view = finder.findRequiredView(source, R.id.slv_off_work, "field 'slvOffWork'");
    target.slvOffWork = finder.castView(view, R.id.slv_off_work, "field 'slvOffWork'");
    view = finder.findRequiredView(source, R.id.ll_empty_data, "field 'llEmptyData'");
    target.llEmptyData = finder.castView(view, R.id.ll_empty_data, "field 'llEmptyData'");
    view = finder.findRequiredView(source, R.id.lv_search_history, "field 'lvSearchHistory'");
    target.lvSearchHistory = finder.castView(view, R.id.lv_search_history, "field 'lvSearchHistory'");
    return unbinder;
  }

  /**
   * A separate factory, so a subclass binder can return an unbinder that also releases its own
   * fields.
   */
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  /**
   * Holds the bound activity until unbind. A non-null target is what marks the bindings as still
   * live.
   */
  protected static class ViewBinderUnbinder<T extends MySearchNewActivity> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Nulls exactly the fields bind assigned. A field added to bind needs a matching line here, or
     * it keeps its view after unbind.
     */
    protected void releaseViews(T target) {
      target.tvNormalSearch = null;
      target.tvT9Search = null;
      target.tvCancel = null;
      target.etSearch = null;
      target.ivClean = null;
      target.llSearch = null;
      target.slvOffWork = null;
      target.llEmptyData = null;
      target.lvSearchHistory = null;
    }
  }
}
