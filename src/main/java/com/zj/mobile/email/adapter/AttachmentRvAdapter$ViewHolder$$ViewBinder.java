/*
 * Fills the four view fields of an AttachmentRvAdapter.ViewHolder from a row layout through
 * ButterKnife's Finder, and returns an Unbinder that can null them later. bind creates the
 * unbinder first, then finds each required id and casts the view to its field type, including the
 * delete icon that the list adapter's holder does not have. unbind clears all four fields once and
 * then releases the target.
 */
package com.zj.mobile.email.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class AttachmentRvAdapter$ViewHolder$$ViewBinder<T extends AttachmentRvAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    RvViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail and name the field, so the bound layout must
    // provide all four ids.
    view = finder.findRequiredView(source, R.id.iv_file_img, "field 'ivFileImg'");
    target.ivFileImg = finder.castView(view, R.id.iv_file_img, "field 'ivFileImg'");
    view = finder.findRequiredView(source, R.id.tv_file_name, "field 'tvFileName'");
    target.tvFileName = finder.castView(view, R.id.tv_file_name, "field 'tvFileName'");
    view = finder.findRequiredView(source, R.id.iv_file_del, "field 'ivFileDel'");
    target.ivFileDel = finder.castView(view, R.id.iv_file_del, "field 'ivFileDel'");
    view = finder.findRequiredView(source, R.id.tv_file_size, "field 'tvFileSize'");
    target.tvFileSize = finder.castView(view, R.id.tv_file_size, "field 'tvFileSize'");
    return unbinder;
  }

  protected RvViewHolderUnbinder<T> createUnbinder(T target) {
    return new RvViewHolderUnbinder<T>(target);
  }

  protected static class RvViewHolderUnbinder<T extends AttachmentRvAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected RvViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the first call nulls the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.ivFileImg = null;
      target.tvFileName = null;
      target.ivFileDel = null;
      target.tvFileSize = null;
    }
  }
}
