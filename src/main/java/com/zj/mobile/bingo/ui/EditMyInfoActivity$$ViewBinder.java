/*
 * Binds each view field of an EditMyInfoActivity to its layout view by id, and later clears those
 * fields. bind looks up every id through the Finder, casts the view to the field's type and
 * returns an ActivityUnbinder that holds the target. unbind nulls the same eight fields and then
 * drops the target, so a second unbind throws instead of doing nothing.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class EditMyInfoActivity$$ViewBinder<T extends EditMyInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is obtained through the protected createUnbinder hook, so a subclass binder can
    // supply its own unbinder and clearing logic.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // The trailing description string names the field in the Finder's error message when the view
    // is missing or has the wrong type.
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.rlHead = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'"), R.id.rl_head, "field 'rlHead'");
    target.ivHead = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'"), R.id.iv_head, "field 'ivHead'");
    target.tvDepartment = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'"), R.id.tv_department, "field 'tvDepartment'");
    target.tvPhone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'"), R.id.tv_phone, "field 'tvPhone'");
    target.tvFixedphone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_fixedphone, "field 'tvFixedphone'"), R.id.tv_fixedphone, "field 'tvFixedphone'");
    target.tvSignature = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'"), R.id.tv_signature, "field 'tvSignature'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends EditMyInfoActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, so a repeated unbind fails loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Must null exactly the fields that bind assigns; a field bound above but not cleared here
     * would keep its view referenced after unbind.
     */
    protected void clearViews(T target) {
      target.tvTitle = null;
      target.ivBack = null;
      target.rlHead = null;
      target.ivHead = null;
      target.tvDepartment = null;
      target.tvPhone = null;
      target.tvFixedphone = null;
      target.tvSignature = null;
    }
  }
}
