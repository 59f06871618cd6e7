/*
 * Butter Knife binder for RecentAddressPopupWindow: bind finds the view with id rv_recent_address
 * in source, casts it to RecyclerView and stores it in rvRecentAddress, then returns an Unbinder
 * that nulls that field. findRequiredView fails when the view is absent, and the quoted field name
 * is used only in its error messages.
 */
package com.zj.mobile.email.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

@SuppressWarnings("unchecked")
public class RecentAddressPopupWindow$$ViewBinder<T extends RecentAddressPopupWindow> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    target.rvRecentAddress = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.rv_recent_address, "field 'rvRecentAddress'"), R.id.rv_recent_address, "field 'rvRecentAddress'");

    return unbinder;
}

  protected RecentAddressPopupWindowUnbinder<T> createUnbinder(T target) {
    return new RecentAddressPopupWindowUnbinder(target);
  }

  protected static class RecentAddressPopupWindowUnbinder<T extends RecentAddressPopupWindow> implements Unbinder {
    private T target;

    protected RecentAddressPopupWindowUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is dropped after the first call, so a second unbind throws instead of clearing
     * again.
     */
    public final void unbind() {
      if(target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        clearWindow(target);
        target = null;
      }
    }

    protected void clearWindow(T target) {
      target.rvRecentAddress = null;

    }
  }
}
