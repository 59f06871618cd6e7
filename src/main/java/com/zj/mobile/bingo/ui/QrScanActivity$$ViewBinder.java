/*
 * Binds QrScanActivity's views for ButterKnife. bind looks up four required views and casts each
 * into its target field. For the back, login and cancel views it also keeps the view in the
 * unbinder and attaches a DebouncingOnClickListener that calls back, login or cancel on the
 * target. unbind removes those three listeners, nulls the four fields and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class QrScanActivity$$ViewBinder<T extends QrScanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    QrScanUnbinder<T> unbinder = createUnbinder(target);
    // Reused for each clickable view; the unbinder keeps its own reference to each one so
    // clearFields can detach the listener later.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    unbinder.backView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again after
    // the first, so a fast double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tx_login, "field 'txLogin' and method 'login'");
    target.txLogin = finder.castView(view, R.id.tx_login, "field 'txLogin'");
    unbinder.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tx_cancel, "field 'txCancel' and method 'cancel'");
    target.txCancel = finder.castView(view, R.id.tx_cancel, "field 'txCancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // tvRight has no click method, so it is only cast into its field and not kept in the unbinder.
    target.tvRight = finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    return unbinder;
  }

  protected QrScanUnbinder<T> createUnbinder(T target) {
    return new QrScanUnbinder<T>(target);
  }

  protected static class QrScanUnbinder<T extends QrScanActivity> implements Unbinder {
    private T target;

    View backView;

    View loginView;

    View cancelView;

    protected QrScanUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      // Clearing each listener drops the anonymous class, which holds the target captured in bind.
      backView.setOnClickListener(null);
      target.ivBack = null;
      loginView.setOnClickListener(null);
      target.txLogin = null;
      cancelView.setOnClickListener(null);
      target.txCancel = null;
      target.tvRight = null;
    }
  }
}
