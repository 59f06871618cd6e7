/*
 * Binds the activity's RecyclerView field from the layout when bind runs, and returns an unbinder
 * that later sets that field back to null. The unbinder keeps the target only until the first
 * unbind, so a second unbind call throws instead of clearing again.
 */
package com.zj.mobile.market;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class AppCategoryListActivity$$ViewBinder<T extends AppCategoryListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, naming the field from this description, when the layout has no view
    // with this id, so a bind that returns always leaves recyclerView set.
    view = finder.findRequiredView(source, R.id.appcategorylist_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.appcategorylist_recyclerview, "field 'recyclerView'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass of this binder can return an unbinder that also clears extra
   * fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends AppCategoryListActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      // Dropping the target marks these bindings as cleared and triggers the exception above on
      // any later call.
      target = null;
    }

    protected void clearViews(T target) {
      target.recyclerView = null;
    }
  }
}
