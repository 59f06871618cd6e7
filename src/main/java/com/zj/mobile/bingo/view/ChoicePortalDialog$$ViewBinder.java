/*
 * Wires the title text and the list of a ChoicePortalDialog with ButterKnife: bind finds both
 * required ids in the source, casts each to its field's type and stores it, then returns an
 * unbinder that holds the dialog.
 */
package com.zj.mobile.bingo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ChoicePortalDialog$$ViewBinder<T extends ChoicePortalDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ChoicePortalDialogUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // Both lookups must succeed before bind returns, so a layout that lacks tv_title or rv fails
    // here rather than later.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected ChoicePortalDialogUnbinder<T> createUnbinder(T target) {
    return new ChoicePortalDialogUnbinder<>(target);
  }

  protected static class ChoicePortalDialogUnbinder<T extends ChoicePortalDialog> implements Unbinder {
    private T target;

    protected ChoicePortalDialogUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Nulls both view fields so the dialog no longer keeps references to its views after
     * unbinding.
     */
    protected void clearFields(T target) {
      target.tvTitle = null;
      target.rv = null;
    }
  }
}
