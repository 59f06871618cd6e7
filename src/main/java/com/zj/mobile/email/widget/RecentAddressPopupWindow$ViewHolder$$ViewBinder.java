/*
 * Butter Knife binder for the popup's row ViewHolder: bind looks up tv_name and tv_email_address
 * in source, casts each to TextView, and stores them in tvName and tvEmailAddress. It returns an
 * Unbinder that nulls both fields. A missing view makes findRequiredView fail, and each quoted
 * field name appears only in error messages.
 */
package com.zj.mobile.email.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

@SuppressWarnings("unchecked")
public class RecentAddressPopupWindow$ViewHolder$$ViewBinder<T extends RecentAddressPopupWindow.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    target.tvName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvEmailAddress = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_email_address, "field 'tvEmailAddress'"), R.id.tv_email_address, "field 'tvEmailAddress'");

    return unbinder;
}

  protected RecentAddressViewHolderUnbinder<T> createUnbinder(T target) {
    return new RecentAddressViewHolderUnbinder(target);
  }

  protected static class RecentAddressViewHolderUnbinder<T extends RecentAddressPopupWindow.ViewHolder> implements Unbinder {
    private T target;

    protected RecentAddressViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding twice throws, because target is set to null once the holder's fields are cleared.
     */
    public final void unbind() {
      if(target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        clearHolder(target);
        target = null;
      }
    }

    protected void clearHolder(T target) {
      target.tvName = null;
      target.tvEmailAddress = null;

    }
  }
}
