/*
 * Binds the views of the notice detail screen to the activity's fields, and clears them again
 * later. bind looks up each of the seven views by id with findRequiredView, which fails with the
 * quoted field description when the layout lacks that view. It then casts each view to the field's
 * type and assigns it. The returned unbinder holds the activity until unbind is called.
 */
package com.zj.mobile.bingo.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class CompanyNoticeDetailActivity$$ViewBinder<T extends CompanyNoticeDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    NoticeDetailUnbinder<T> unbinder = createUnbinder(target);
    target.back = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'back'"), R.id.iv_back, "field 'back'");
    target.tvTopTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTopTitle'"), R.id.tv_title, "field 'tvTopTitle'");
    target.tvRight = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"), R.id.tv_right, "field 'tvRight'");
    target.tvTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_caption, "field 'tvTitle'"), R.id.tv_caption, "field 'tvTitle'");
    target.tvFromUserName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_fromUserName, "field 'tvFromUserName'"), R.id.tv_fromUserName, "field 'tvFromUserName'");
    target.tvTime = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvContent = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return its own unbinder in place of this one.
   */
  protected NoticeDetailUnbinder<T> createUnbinder(T target) {
    return new NoticeDetailUnbinder<>(target);
  }

  protected static class NoticeDetailUnbinder<T extends CompanyNoticeDetailActivity> implements Unbinder {
    private T target;

    protected NoticeDetailUnbinder(T target) {
      this.target = target;
    }

    /**
     * The first call nulls all seven view fields and drops the activity reference. A second call
     * finds target null and throws, so each unbinder serves exactly one unbind.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Overridable, so a subclass unbinder can also null the fields it added.
     */
    protected void clearFields(T target) {
      target.back = null;
      target.tvTopTitle = null;
      target.tvRight = null;
      target.tvTitle = null;
      target.tvFromUserName = null;
      target.tvTime = null;
      target.tvContent = null;
    }
  }
}
