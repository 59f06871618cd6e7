/*
 * Connects the ten view fields of the phone meeting detail screen to the views with matching ids,
 * and returns an object that later clears them. For each field, bind first looks the view up by id
 * as a required view, then casts it to the field's type and assigns it to the target. The quoted
 * field description goes with both steps, so a missing view or a wrong type is reported by field
 * name. The returned unbinder holds the target until unbind is called. unbind nulls the same ten
 * fields and then drops its reference, so a second call throws.
 */
package com.zj.mobile.phonemeeting.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class PhoneMeetingDetailActivity$$ViewBinder<T extends PhoneMeetingDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is built before any lookup and keeps the target, so unbind can later null
        // these same fields.
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        // Each view is found as required, so a layout without this id fails here instead of
        // leaving the field null.
        target.btn_back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'btn_back'"),
                R.id.iv_back, "field 'btn_back'");
        // The menu id is cast to TextView, so the view with this id in the layout must be a
        // TextView or a subclass of one.
        target.btn_menu = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.iv_menu, "field 'btn_menu'"),
                R.id.iv_menu,"field 'btn_menu'");
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_scrollview,
                "field 'scrollView'"), R.id.phonemeetingdetail_meeting_scrollview, "field 'scrollView'");

        target.meeting_subject = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_subject,
                "field 'meeting_subject'"), R.id.phonemeetingdetail_meeting_subject, "field 'meeting_subject'");

        target.meeting_dj = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_dj,
                "field 'meeting_dj'"), R.id.phonemeetingdetail_meeting_dj, "field 'meeting_dj'");

        target.meeting_date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_date,
                "field 'meeting_date'"), R.id.phonemeetingdetail_meeting_date, "field 'meeting_date'");

        target.meeting_counts = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_counts,
                "field 'meeting_counts'"), R.id.phonemeetingdetail_meeting_counts, "field 'meeting_counts'");

        target.meeting_status = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_status,
                "field 'meeting_status'"), R.id.phonemeetingdetail_meeting_status, "field 'meeting_status'");

        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_attenders,
                "field 'recyclerView'"), R.id.phonemeetingdetail_meeting_attenders, "field 'recyclerView'");

        target.customBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.phonemeetingdetail_meeting_button,
                "field 'customBtn'"), R.id.phonemeetingdetail_meeting_button, "field 'customBtn'");
        // The caller must keep this unbinder to clear the fields; nothing else here releases the
        // activity's views.
        return unbinder;
    }

    /**
     * The factory is protected so a subclass can return an unbinder subclass that clears more
     * fields.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<T>(target);
    }

    protected static class ActivityUnbinder<T extends PhoneMeetingDetailActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind has already run, so a second call throws instead of
            // silently doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // The fields are cleared while the target is still referenced, and only then is the
            // reference dropped.
            clearViews(target);
            target = null;
        }

        /**
         * This must list the same fields that bind assigns, or a view stays referenced after
         * unbind.
         */
        protected void clearViews(T target) {
            target.btn_back = null;
            target.btn_menu = null;
            target.scrollView = null;
            target.meeting_subject = null;
            target.meeting_dj = null;
            target.meeting_date = null;
            target.meeting_counts = null;
            target.meeting_status = null;
            target.recyclerView = null;
            target.customBtn = null;
        }
    }
}
