/*
 * Looks up the file page's three required views in its inflated layout and assigns them to the
 * fragment's fields. It returns an unbinder that nulls those same fields later. bind must run
 * before the fields are used, and each unbinder can be used once.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class FileFragment$$ViewBinder<T extends FileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so it already holds the target that unbind will
    // clear; subclasses can override createUnbinder to supply their own.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.rv_down_file, "field 'rvDownFile'");
    target.rvDownFile = finder.castView(view, R.id.rv_down_file, "field 'rvDownFile'");
    view = finder.findRequiredView(source, R.id.tv_no_file, "field 'tvNoFile'");
    target.tvNoFile = finder.castView(view, R.id.tv_no_file, "field 'tvNoFile'");
    view = finder.findRequiredView(source, R.id.tv_del, "field 'tvDel'");
    target.tvDel = finder.castView(view, R.id.tv_del, "field 'tvDel'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends FileFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.rvDownFile = null;
      target.tvNoFile = null;
      target.tvDel = null;
    }
  }
}
