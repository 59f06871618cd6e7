/*
 * Binds the three title-bar views of a ScheduleEventActivity to its fields and returns an Unbinder
 * that sets them back to null. Each lookup goes through findRequiredView, so a layout missing any
 * of these ids fails at bind time with the field name in the message, and castView fails on a type
 * mismatch.
 */
package com.zj.mobile.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ScheduleEventActivity$$ViewBinder<T extends ScheduleEventActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ScheduleEventActivityUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'leftBtn'");
    target.leftBtn = finder.castView(view, R.id.iv_back, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.tv_right, "field 'rightBtn'");
    return viewBinding;
  }

  /**
   * Subclasses can override this to return an Unbinder that also clears their own fields.
   */
  protected ScheduleEventActivityUnbinder<T> createUnbinder(T target) {
    return new ScheduleEventActivityUnbinder<T>(target);
  }

  protected static class ScheduleEventActivityUnbinder<T extends ScheduleEventActivity> implements Unbinder {
    private T target;

    protected ScheduleEventActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.leftBtn = null;
      target.tvTitle = null;
      target.rightBtn = null;
    }
  }
}
