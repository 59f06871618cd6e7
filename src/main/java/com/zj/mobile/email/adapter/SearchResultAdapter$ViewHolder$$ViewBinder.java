/*
 * Butter Knife binding for SearchResultAdapter.ViewHolder, with the same eleven fields and
 * resource ids as the menu list holder, since both rows use one layout. bind resolves each id
 * within source, casts the view to its field type and assigns it. The returned unbinder keeps the
 * holder until unbind nulls those fields, and a repeat unbind raises IllegalStateException.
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

public class SearchResultAdapter$ViewHolder$$ViewBinder<T extends SearchResultAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before binding, so the unbinder holds the very holder whose fields are filled below.
    SearchViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // A missing id, or a view of the wrong class, fails here with the quoted field name in the
    // message; no field is optional.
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
   * An overridable hook for subclasses that need an unbinder clearing further fields.
   */
  protected SearchViewHolderUnbinder<T> createUnbinder(T target) {
    return new SearchViewHolderUnbinder<T>(target);
  }

  protected static class SearchViewHolderUnbinder<T extends SearchResultAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected SearchViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks that clearFields has already run for this unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Releases each view reference assigned by bind, so the holder no longer keeps the row's views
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
