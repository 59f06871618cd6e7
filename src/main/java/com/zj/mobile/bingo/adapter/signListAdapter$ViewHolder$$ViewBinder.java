/*
 * Butter Knife binder for signListAdapter.ViewHolder. bind finds each required view in the row by
 * id, casts it to the field's type, assigns it, then returns an unbinder that nulls the same
 * fields. The ids and field names here must match the holder's @BindView fields, and
 * findRequiredView fails when the layout lacks an id.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class signListAdapter$ViewHolder$$ViewBinder<T extends signListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups but is returned only if every lookup succeeds.
    HolderUnbinder<T> unbinder = createUnbinder(target);
    target.tvImage = finder.castView(finder.findRequiredView(source, R.id.tv_image, "field 'tvImage'"), R.id.tv_image, "field 'tvImage'");
    // lineNormal is a plain View field, so no cast is needed.
    target.lineNormal = finder.findRequiredView(source, R.id.line_normal, "field 'lineNormal'");
    target.tvNetType = finder.castView(finder.findRequiredView(source, R.id.tv_net_type, "field 'tvNetType'"), R.id.tv_net_type, "field 'tvNetType'");
    target.tvLocation = finder.castView(finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'"), R.id.tv_location, "field 'tvLocation'");
    target.tvCheckTime = finder.castView(finder.findRequiredView(source, R.id.tv_check_time, "field 'tvCheckTime'"), R.id.tv_check_time, "field 'tvCheckTime'");
    target.showTitle = finder.castView(finder.findRequiredView(source, R.id.show_title, "field 'showTitle'"), R.id.show_title, "field 'showTitle'");
    target.showNote = finder.castView(finder.findRequiredView(source, R.id.show_note, "field 'showNote'"), R.id.show_note, "field 'showNote'");
    target.rlSign = finder.castView(finder.findRequiredView(source, R.id.rl_sign_button, "field 'rlSign'"), R.id.rl_sign_button, "field 'rlSign'");
    target.tvSignException = finder.castView(finder.findRequiredView(source, R.id.tv_sign_exception, "field 'tvSignException'"), R.id.tv_sign_exception, "field 'tvSignException'");
    target.tvSignField = finder.castView(finder.findRequiredView(source, R.id.tv_sign_field, "field 'tvSignField'"), R.id.tv_sign_field, "field 'tvSignField'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own fields.
   */
  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends signListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Nulling every field drops the holder's references to the row's views.
     */
    protected void clearFields(T target) {
      target.tvImage = null;
      target.lineNormal = null;
      target.tvNetType = null;
      target.tvLocation = null;
      target.tvCheckTime = null;
      target.showTitle = null;
      target.showNote = null;
      target.rlSign = null;
      target.tvSignException = null;
      target.tvSignField = null;
    }
  }
}
