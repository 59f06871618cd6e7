/*
 * Binds seven views of a ScheduleEventMainActivity (title bar, calendar, empty-state text and
 * list) to fields of the same names, and returns an Unbinder that later sets each one back to
 * null. Every lookup uses findRequiredView, so a missing id stops binding with an error naming the
 * field. castView then fails if the view's type differs from the field's type.
 */
package com.zj.mobile.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zj.mobile.chat.R;

public class ScheduleEventMainActivity$$ViewBinder<T extends ScheduleEventMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups but is only returned once all seven have
    // succeeded.
    ScheduleEventMainActivityUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
    target.iv_right = finder.castView(view, R.id.iv_right, "field 'iv_right'");
    view = finder.findRequiredView(source, R.id.calendarView, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendarView, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.no_scheduleevent, "field 'no_scheduleevent'");
    target.no_scheduleevent = finder.castView(view, R.id.no_scheduleevent, "field 'no_scheduleevent'");
    view = finder.findRequiredView(source, R.id.scheduleevent_list, "field 'scheduleevent_list'");
    target.scheduleevent_list = finder.castView(view, R.id.scheduleevent_list, "field 'scheduleevent_list'");
    return viewBinding;
  }

  /**
   * Override point so that a subclass binder can supply its own Unbinder.
   */
  protected ScheduleEventMainActivityUnbinder<T> createUnbinder(T target) {
    return new ScheduleEventMainActivityUnbinder<T>(target);
  }

  protected static class ScheduleEventMainActivityUnbinder<T extends ScheduleEventMainActivity> implements Unbinder {
    private T target;

    protected ScheduleEventMainActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against double unbinding: after the first call target is null, and any later call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * This must list the same fields that bind assigns, or an unbound activity keeps references to
     * its views.
     */
    protected void clearViews(T target) {
      target.iv_back = null;
      target.tv_title = null;
      target.tv_right = null;
      target.iv_right = null;
      target.calendarView = null;
      target.no_scheduleevent = null;
      target.scheduleevent_list = null;
    }
  }
}
