/*
 * Butter Knife binding for MenuAdapter.ViewHolder. bind finds each of the holder's eleven views by
 * resource id inside source, casts it to the field's declared type and stores it on the target. It
 * then returns an unbinder tied to that same holder. Calling unbind on that object nulls the same
 * eleven fields and drops the holder reference. A second unbind throws IllegalStateException.
 */
package com.zj.mobile.email.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class MenuAdapter$ViewHolder$$ViewBinder<T extends MenuAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so it already references target; the assignments below then fill
    // the very object it will later clear.
    MenuViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView reports a missing id using the quoted description. castView uses it again
    // if the view's class does not match the field, so each string names the field it feeds.
    target.line = finder.castView((View) finder.findRequiredView(source, R.id.line, "field 'line'"), R.id.line, "field 'line'");
    target.contentIcon = finder.castView((View) finder.findRequiredView(source, R.id.content_icon, "field 'contentIcon'"), R.id.content_icon, "field 'contentIcon'");
    target.contentIsunread = finder.castView((View) finder.findRequiredView(source, R.id.content_isunread, "field 'contentIsunread'"), R.id.content_isunread, "field 'contentIsunread'");
    target.layout99 = finder.castView((View) finder.findRequiredView(source, R.id.layout99, "field 'layout99'"), R.id.layout99, "field 'layout99'");
    target.contentTheme = finder.castView((View) finder.findRequiredView(source, R.id.content_theme, "field 'contentTheme'"), R.id.content_theme, "field 'contentTheme'");
    target.contentDetail = finder.castView((View) finder.findRequiredView(source, R.id.content_detail, "field 'contentDetail'"), R.id.content_detail, "field 'contentDetail'");
    target.contentTime = finder.castView((View) finder.findRequiredView(source, R.id.content_time, "field 'contentTime'"), R.id.content_time, "field 'contentTime'");
    target.contentIsstar = finder.castView((View) finder.findRequiredView(source, R.id.content_isstar, "field 'contentIsstar'"), R.id.content_isstar, "field 'contentIsstar'");
    target.contentIsatt = finder.castView((View) finder.findRequiredView(source, R.id.content_isatt, "field 'contentIsatt'"), R.id.content_isatt, "field 'contentIsatt'");
    target.contentAdd = finder.castView((View) finder.findRequiredView(source, R.id.content_add, "field 'contentAdd'"), R.id.content_add, "field 'contentAdd'");
    target.layout = finder.castView((View) finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can return an unbinder that clears extra fields.
   */
  protected MenuViewHolderUnbinder<T> createUnbinder(T target) {
    return new MenuViewHolderUnbinder<T>(target);
  }

  protected static class MenuViewHolderUnbinder<T extends MenuAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected MenuViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound/unbound marker: null means clearFields has already run for
      // this unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Drops every view reference the bind step set, so the holder no longer keeps the row's views
     * reachable.
     */
    protected void clearFields(T target) {
      target.line = null;
      target.contentIcon = null;
      target.contentIsunread = null;
      target.layout99 = null;
      target.contentTheme = null;
      target.contentDetail = null;
      target.contentTime = null;
      target.contentIsstar = null;
      target.contentIsatt = null;
      target.contentAdd = null;
      target.layout = null;
    }
  }
}
