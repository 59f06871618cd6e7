/*
 * Binds the four widgets of an approval list row holder. bind finds each required id in the source
 * through the Finder, casts the view to the field's widget type, stores it on the holder, and
 * returns an unbinder holding that holder. unbind nulls those four fields and drops the holder, so
 * a second call throws IllegalStateException. createUnbinder lets a subclass supply its own
 * unbinder.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ApproveListAdapter$ViewHolder$$ViewBinder<T extends ApproveListAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ListViewHolderUnbinder<T> unbinder = createUnbinder(target);
        // If the id is absent or the view is not an ImageView, the Finder fails with the field
        // description given here.
        target.ivApproveIcon = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_approve_icon, "field 'ivApproveIcon'"), R.id.iv_approve_icon, "field 'ivApproveIcon'");
        target.tvApproveName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_approve_name, "field 'tvApproveName'"), R.id.tv_approve_name, "field 'tvApproveName'");
        target.tvApproveStatus = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_approve_status, "field 'tvApproveStatus'"), R.id.tv_approve_status, "field 'tvApproveStatus'");
        target.tvApproveTime = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_approve_time, "field 'tvApproveTime'"), R.id.tv_approve_time, "field 'tvApproveTime'");
        return unbinder;
    }

    protected ListViewHolderUnbinder<T> createUnbinder(T target) {
        return new ListViewHolderUnbinder<>(target);
    }

    protected static class ListViewHolderUnbinder<T extends ApproveListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ListViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran for this binding.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(this.target);
                this.target = null;
            }
        }

        /**
         * Clears the same four fields bind set, so the holder no longer keeps the row's views
         * after unbinding.
         */
        protected void releaseViews(T target) {
            target.ivApproveIcon = null;
            target.tvApproveName = null;
            target.tvApproveStatus = null;
            target.tvApproveTime = null;
        }
    }
}
