/*
 * Connects AppListActivity's six annotated view fields to the views in its inflated layout, and
 * lets them be released later. bind looks up each id through the Finder, casts the view to the
 * field's type and stores it on the target. It then returns an unbinder that holds the target
 * until unbind clears every one of those fields.
 */
package com.zj.mobile.market.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class AppListActivity$$ViewBinder<T extends AppListActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails during bind with the quoted field
   * name in the message rather than leaving the field null. castView likewise reports a view of
   * the wrong type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    AppListUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_no_app, "field 'tvNoApp'");
    target.tvNoApp = (TextView) finder.castView(view, R.id.tv_no_app, "field 'tvNoApp'");
    view = finder.findRequiredView(source, R.id.iv_searchapp, "field 'iv_searchapp'");
    target.iv_searchapp = (ImageView) finder.castView(view, R.id.iv_searchapp, "field 'iv_searchapp'");
    view = finder.findRequiredView(source, R.id.appcategorylist_recyclerview, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.appcategorylist_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.loaddata_error_prompt, "field 'loaddata_error_prompt'");
    target.loaddata_error_prompt = (TextView) finder.castView(view, R.id.loaddata_error_prompt, "field 'loaddata_error_prompt'");
    return unbinder;
  }

  /**
   * Protected so that a subclass of this binder can return its own unbinder subclass.
   */
  protected AppListUnbinder<T> createUnbinder(T target) {
    return new AppListUnbinder<>(target);
  }

  protected static class AppListUnbinder<T extends AppListActivity> implements Unbinder {
    private T target;

    protected AppListUnbinder(T target) {
      this.target = target;
    }

    /**
     * Can run only once: the target reference is dropped after the first call, so a second call
     * hits the null check and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Clears exactly the six fields that bind sets, so a field added to bind must also be cleared
     * here.
     */
    protected void unbindViews(T target) {
      target.iv_back = null;
      target.tv_title = null;
      target.tvNoApp = null;
      target.iv_searchapp = null;
      target.recyclerView = null;
      target.loaddata_error_prompt = null;
    }
  }
}
