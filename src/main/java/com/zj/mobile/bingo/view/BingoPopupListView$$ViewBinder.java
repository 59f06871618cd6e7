/*
 * Wires the views of a BingoPopupListView with ButterKnife: bind looks up each required id in the
 * source, stores it in the target's field, and returns an unbinder that keeps the target until
 * unbind nulls those fields.
 */
package com.zj.mobile.bingo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class BingoPopupListView$$ViewBinder<T extends BingoPopupListView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv_forget_pwd, "field 'rvForgetPwd'");
    target.rvForgetPwd = finder.castView(view, R.id.rv_forget_pwd, "field 'rvForgetPwd'");
    view = finder.findRequiredView(source, R.id.rl_cancel, "field 'rlCancel'");
    // The cancel row needs no cast because its field is typed as a plain View.
    target.rlCancel = view;
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends BingoPopupListView> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the target makes a second unbind fail at the null check instead of clearing the
      // fields twice.
      target = null;
    }

    protected void clearFields(T target) {
      target.rvForgetPwd = null;
      target.rlCancel = null;
    }
  }
}
