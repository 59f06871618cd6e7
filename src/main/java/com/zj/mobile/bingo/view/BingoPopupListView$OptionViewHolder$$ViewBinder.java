/*
 * Wires the single option text view of a BingoPopupListView.OptionViewHolder with ButterKnife:
 * bind finds it by id in the item view, casts it to the field's type and returns an unbinder that
 * later nulls the field.
 */
package com.zj.mobile.bingo.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class BingoPopupListView$OptionViewHolder$$ViewBinder<T extends BingoPopupListView.OptionViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    OptionViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is only a label the finder uses when it reports a missing or mistyped
    // view.
    view = finder.findRequiredView(source, R.id.item_bingopopupview_option, "field 'item_bingopopupview_option'");
    target.item_bingopopupview_option = finder.castView(view, R.id.item_bingopopupview_option, "field 'item_bingopopupview_option'");
    return unbinder;
  }

  protected OptionViewHolderUnbinder<T> createUnbinder(T target) {
    return new OptionViewHolderUnbinder<>(target);
  }

  protected static class OptionViewHolderUnbinder<T extends BingoPopupListView.OptionViewHolder> implements Unbinder {
    private T target;

    protected OptionViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbind is one-shot: the target is cleared after the first call, so any later call throws
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.item_bingopopupview_option = null;
    }
  }
}
