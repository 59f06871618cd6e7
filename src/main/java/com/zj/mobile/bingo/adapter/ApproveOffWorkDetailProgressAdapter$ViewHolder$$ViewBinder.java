/*
 * Binds the seven widgets of an approval progress row holder. bind finds each required id in the
 * source through the Finder and stores the two line views as plain Views. It casts the other five
 * views to their widget types and returns an unbinder tied to that holder. unbind nulls all seven
 * fields and drops the holder, so a second call throws IllegalStateException. createUnbinder is
 * the hook for supplying a different unbinder.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ApproveOffWorkDetailProgressAdapter$ViewHolder$$ViewBinder<T extends ApproveOffWorkDetailProgressAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ProgressViewHolderUnbinder<T> unbinder = createUnbinder(target);
        // The line fields are declared as View, so no castView check is needed; the description
        // still names the field if the id is missing.
        target.topLine = (View)finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
        target.ivStatus = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_status, "field 'ivStatus'"), R.id.iv_status, "field 'ivStatus'");
        target.bottomLine = (View)finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
        target.tvTime = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.civAvatar = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.civ_avatar, "field 'civAvatar'"), R.id.civ_avatar, "field 'civAvatar'");
        target.tvName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvStatus = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
        return unbinder;
    }

    protected ProgressViewHolderUnbinder<T> createUnbinder(T target) {
        return new ProgressViewHolderUnbinder<>(target);
    }

    protected static class ProgressViewHolderUnbinder<T extends ApproveOffWorkDetailProgressAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ProgressViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(this.target);
                this.target = null;
            }
        }

        /**
         * Must clear the same seven fields bind set, so the holder drops its view references.
         */
        protected void releaseViews(T target) {
            target.topLine = null;
            target.ivStatus = null;
            target.bottomLine = null;
            target.tvTime = null;
            target.civAvatar = null;
            target.tvName = null;
            target.tvStatus = null;
        }
    }
}
