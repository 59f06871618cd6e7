/*
 * Binds the activity's title TextView for ButterKnife: bind looks up the required tv_title view,
 * casts it into target.tvTitle and returns an unbinder holding the target, and unbind nulls that
 * field and the target, so a second unbind call throws IllegalStateException.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class QRCodeNewActivity$$ViewBinder<T extends QRCodeNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    QRCodeNewUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description if the layout passed as source has
    // no tv_title view.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    return unbinder;
  }

  protected QRCodeNewUnbinder<T> createUnbinder(T target) {
    return new QRCodeNewUnbinder<T>(target);
  }

  protected static class QRCodeNewUnbinder<T extends QRCodeNewActivity> implements Unbinder {
    private T target;

    protected QRCodeNewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Nulling target marks this unbinder as spent, which is what the check above detects.
      target = null;
    }

    protected void clearFields(T target) {
      target.tvTitle = null;
    }
  }
}
