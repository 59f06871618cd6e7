/*
 * Assigns the activity's back icon, title text and grid fields from views found by id in the given
 * source, then returns an unbinder that later nulls those same three fields; the fields are only
 * usable between bind and unbind.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ExploreMoreGroupMembersActivity$$ViewBinder<T extends ExploreMoreGroupMembersActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ExploreMoreGroupMembersActivity$$ViewBinder.ActivityUnbinder<T> viewBinder = createUnbinder(target);
    target.iv_back = finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.txt_title = finder.castView((View) finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'"), R.id.txt_title, "field 'txt_title'");
    target.gridview = finder.castView((View) finder.findRequiredView(source, R.id.gridview, "field 'gridview'"), R.id.gridview, "field 'gridview'");
    return viewBinder;
  }

  /**
   * Protected factory, so a subclass of this binder can return an unbinder that also clears its
   * own extra fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends ExploreMoreGroupMembersActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind nulls target, so a second call throws here instead of writing to the
      // activity again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(this.target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.iv_back = null;
      target.txt_title = null;
      target.gridview = null;
    }
  }
}
