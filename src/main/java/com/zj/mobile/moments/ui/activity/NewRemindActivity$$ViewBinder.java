/*
 * Binds NewRemindActivity's iv_back and listView fields to the views with ids iv_back and
 * newremind_listview, then returns an Unbinder that sets both fields back to null. bind needs the
 * layout to be in place already, and unbind may succeed only once.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class NewRemindActivity$$ViewBinder<T extends NewRemindActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    NewRemindActivity$$ViewBinder.ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error ButterKnife raises when no view with
    // this id is found.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.newremind_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.newremind_listview, "field 'listView'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own Unbinder that clears more fields.
   */
  protected NewRemindActivity$$ViewBinder.ViewBinderUnbinder<T> createUnbinder(T target) {
    return new NewRemindActivity$$ViewBinder.ViewBinderUnbinder<>(target);
  }

  protected static class ViewBinderUnbinder<T extends NewRemindActivity> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.iv_back = null;
      target.listView = null;
    }
  }
}
