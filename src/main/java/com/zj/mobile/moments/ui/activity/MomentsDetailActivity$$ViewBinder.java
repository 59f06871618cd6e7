/*
 * Connects the detail screen's seven view fields to its layout and later disconnects them. bind
 * looks up each id through the Finder, casts the view to the field's type and assigns it, then
 * returns an ActivityUnbinder that holds the activity. That unbinder's unbind sets the same seven
 * fields back to null and may be called only once.
 */
package com.zj.mobile.moments.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;
import com.zj.mobile.moments.widget.DotIndicator;
import com.zj.mobile.moments.widget.HackyViewPager;

public class MomentsDetailActivity$$ViewBinder<T extends MomentsDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first but returned only after every field is set, so a failed lookup
    // propagates and the caller gets no unbinder.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout; castView then casts the view to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.momentsdetail_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.momentsdetail_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ed_input, "field 'ed_input'");
    target.ed_input = finder.castView(view, R.id.ed_input, "field 'ed_input'");
    view = finder.findRequiredView(source, R.id.photo_pager, "field 'photoPager'");
    target.photoPager = finder.castView(view, R.id.photo_pager, "field 'photoPager'");
    view = finder.findRequiredView(source, R.id.photo_container, "field 'photoContainer'");
    target.photoContainer = finder.castView(view, R.id.photo_container, "field 'photoContainer'");
    view = finder.findRequiredView(source, R.id.dot_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.dot_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return its own unbinder subclass with a longer
   * clearViews.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends MomentsDetailActivity> implements Unbinder {
    private T activity;

    protected ActivityUnbinder(T activity) {
      this.activity = activity;
    }

    @Override
    public final void unbind() {
      // A null activity marks the bindings as already cleared, so a second unbind throws instead
      // of doing nothing.
      if (activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearViews(activity);
      activity = null;
    }

    protected void clearViews(T activity) {
      activity.iv_back = null;
      activity.listView = null;
      activity.ed_input = null;
      activity.photoPager = null;
      activity.photoContainer = null;
      activity.indicator = null;
      activity.btn_send = null;
    }
  }
}
