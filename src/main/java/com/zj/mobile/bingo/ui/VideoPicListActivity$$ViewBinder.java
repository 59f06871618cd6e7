/*
 * ButterKnife view binding for VideoPicListActivity. bind finds the RecyclerView by id, casts it
 * and stores it in rvShow, and returns an unbinder that nulls that field. A second unbind throws.
 */
package com.zj.mobile.bingo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class VideoPicListActivity$$ViewBinder<T extends VideoPicListActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    VideoPicListUnbinder<T> unbinder = createUnbinder(target);
    // Fails with the quoted field name in its message if the layout has no view with this id.
    target.rvShow = finder.castView(finder.findRequiredView(source, R.id.rv_show, "field 'rvShow'"), R.id.rv_show, "field 'rvShow'");
    return unbinder;
  }

  protected VideoPicListUnbinder<T> createUnbinder(T target) {
    return new VideoPicListUnbinder<T>(target);
  }

  protected static class VideoPicListUnbinder<T extends VideoPicListActivity> implements Unbinder {
    private T target;

    protected VideoPicListUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The null target marks bindings as already cleared, so repeated unbind calls are refused.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.rvShow = null;
    }
  }
}
