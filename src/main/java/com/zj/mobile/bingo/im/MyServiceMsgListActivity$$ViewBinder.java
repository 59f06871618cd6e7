/*
 * Butter Knife binder that finds five views of MyServiceMsgListActivity by id and assigns them to
 * its package-visible fields. It returns an Unbinder that nulls those fields again, and that
 * Unbinder may be used only once.
 */
package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MyServiceMsgListActivity$$ViewBinder<T extends MyServiceMsgListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MyServiceMsgListActivity$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent, and castView fails if the type is wrong; the
    // quoted field name appears in that error.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_empty_data, "field 'llEmptyData'");
    target.llEmptyData = finder.castView(view, R.id.ll_empty_data, "field 'llEmptyData'");
    view = finder.findRequiredView(source, R.id.tv_empty_data, "field 'tvEmptyData'");
    target.tvEmptyData = finder.castView(view, R.id.tv_empty_data, "field 'tvEmptyData'");
    view = finder.findRequiredView(source, R.id.service_listview, "field 'serviceList'");
    target.serviceList = finder.castView(view, R.id.service_listview, "field 'serviceList'");
    return unbinder;
  }

  /**
   * Kept separate from bind so a subclass binder can return an unbinder that also clears its own
   * fields.
   */
  protected MyServiceMsgListActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(T target) {
    return new MyServiceMsgListActivity$$ViewBinder.BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends MyServiceMsgListActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails fast instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    /**
     * Nulls each bound field so the activity no longer holds references to its views.
     */
    protected void unbindViews(T target) {
      target.ivBack = null;
      target.tvTitle = null;
      target.llEmptyData = null;
      target.tvEmptyData = null;
      target.serviceList = null;
    }
  }
}
