/*
 * Looks up each view the activity needs in the source by resource id, casts it to the type of its
 * field and stores it on the target, then returns an unbinder that holds that target. Calling
 * unbind sets the same five fields back to null and drops the target, so a second unbind throws.
 * The fields are only filled once bind has run.
 */
package com.zj.mobile.phonemeeting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

public class PhoneMeetingListActivity$$ViewBinder<T extends PhoneMeetingListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and through the overridable createUnbinder, so a
    // subclass can return its own unbinder with extra clearing.
    ActivityUnbinder<T> unbinder =
        createUnbinder(target);
    View view;
    // The quoted text names the field in the error raised when the view with this id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'back'");
    target.back = finder.castView(view, R.id.iv_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.phonemeeting_listview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.phonemeeting_listview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.phonemeetinglist_meeting_bottom, "field 'phonemeetinglist_meeting_bottom'");
    target.phonemeetinglist_meeting_bottom = finder.castView(view, R.id.phonemeetinglist_meeting_bottom, "field 'phonemeetinglist_meeting_bottom'");
    view = finder.findRequiredView(source, R.id.phonemeetinglist_meeting_button, "field 'createMeetingBtn'");
    target.createMeetingBtn = finder.castView(view, R.id.phonemeetinglist_meeting_button, "field 'createMeetingBtn'");
    view = finder.findRequiredView(source, R.id.phonemeetinglist_meeting_emptyreservemeetingrecord_layout, "field 'phonemeetinglist_meeting_emptyreservemeetingrecord_layout'");
    target.phonemeetinglist_meeting_emptyreservemeetingrecord_layout = finder.castView(view, R.id.phonemeetinglist_meeting_emptyreservemeetingrecord_layout, "field 'phonemeetinglist_meeting_emptyreservemeetingrecord_layout'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  /**
   * Keeps the target until unbind, and a null target marks the bindings as already cleared.
   */
  protected static class ActivityUnbinder<T extends PhoneMeetingListActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Must null every field that bind assigns, or the activity keeps a view reference after
     * unbind.
     */
    protected void clearFields(T target) {
      target.back = null;
      target.recyclerView = null;
      target.phonemeetinglist_meeting_bottom = null;
      target.createMeetingBtn = null;
      target.phonemeetinglist_meeting_emptyreservemeetingrecord_layout = null;
    }
  }
}
