/*
 * Binds six view fields of an ApproveTripAdapter.ViewHolder to views looked up by resource id, and
 * returns an Unbinder that sets the same fields back to null. bind creates the unbinder first,
 * then fills each field through findRequiredView followed by castView. unbind clears the fields
 * once, and any later call throws.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ApproveTripAdapter$ViewHolder$$ViewBinder<T extends ApproveTripAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * Holds the bound holder until unbind; target becoming null is what marks the bindings as
     * cleared.
     */
    protected static class ViewHolderUnbinder<T extends ApproveTripAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // A second unbind finds target already null and throws instead of clearing twice.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // The fields are cleared before target is dropped, because clearFields needs the
                // reference.
                clearFields(target);
                target = null;
            }
        }

        /**
         * Must null exactly the fields that bind assigns; when a field is added to bind, it
         * belongs here as well.
         */
        protected void clearFields(T target) {
            target.tvTripNum = null;
            target.tvDel = null;
            target.etTripTarget = null;
            target.tvSelectStartTime = null;
            target.tvSelectEndTime = null;
            target.rlAddTrip = null;
        }
    }

    public Unbinder bind(Finder finder, T target, Object source) {
        ApproveTripAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder unbinder = this.createUnbinder(target);
        // The quoted description names the field in the error raised when the id is absent from
        // source, so a layout without that view fails at bind time rather than later.
        target.tvTripNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_trip_num, "field \'tvTripNum\'"), R.id.tv_trip_num, "field \'tvTripNum\'");
        target.tvDel = finder.castView((View) finder.findRequiredView(source, R.id.tv_del, "field \'tvDel\'"), R.id.tv_del, "field \'tvDel\'");
        target.etTripTarget = finder.castView((View) finder.findRequiredView(source, R.id.et_trip_target, "field \'etTripTarget\'"), R.id.et_trip_target, "field \'etTripTarget\'");
        target.tvSelectStartTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_select_start_time, "field \'tvSelectStartTime\'"), R.id.tv_select_start_time, "field \'tvSelectStartTime\'");
        target.tvSelectEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_select_end_time, "field \'tvSelectEndTime\'"), R.id.tv_select_end_time, "field \'tvSelectEndTime\'");
        target.rlAddTrip = finder.castView((View) finder.findRequiredView(source, R.id.rl_add_trip, "field \'rlAddTrip\'"), R.id.rl_add_trip, "field \'rlAddTrip\'");
        return unbinder;
    }

    /**
     * A subclass can override this to return an unbinder whose clearFields also nulls its own
     * extra fields.
     */
    protected ApproveTripAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ApproveTripAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder(target);
    }
}
