/*
 * Wires HelpAndFeedbackActivity's views for ButterKnife. bind looks up the title TextView and
 * three clickable views, and routes each click through a debouncing listener to the target's
 * onViewClicked. The returned ViewsUnbinder keeps those three views, so unbind can detach their
 * listeners and clear tvTitle.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class HelpAndFeedbackActivity$$ViewBinder<T extends HelpAndFeedbackActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target,
            Object source) {

        // Created first so each clickable view can be stored on it as soon as it is found.
        ViewsUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView fails when the id is missing from the layout; the quoted text names the
        // field in that error.
        target.tvTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"),
                R.id.tv_title, "field 'tvTitle'");

        unbinder.backView = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        unbinder.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        unbinder.guideView = finder.findRequiredView(source, R.id.rl_show_guide, "method 'onViewClicked'");
        unbinder.guideView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        unbinder.feedbackView = finder.findRequiredView(source, R.id.rl_feedback, "method 'onViewClicked'");
        unbinder.feedbackView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        return unbinder;
    }


    /**
     * Protected factory, so a subclass binder can supply its own unbinder.
     */
    protected ViewsUnbinder<T> createUnbinder(T target) {
        return new ViewsUnbinder<>(target);
    }


    /**
     * Clears the bound view and the click listeners.
     */
    protected static class ViewsUnbinder<T extends HelpAndFeedbackActivity> implements Unbinder {
        View backView;
        View guideView;
        View feedbackView;

        private T target;

        protected ViewsUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind fails fast, because the first one set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            target = null;
        }

        /**
         * Clears the target's field and removes the listeners, which hold the target, so the views
         * stop referencing the activity.
         */
        protected void unbindViews(T target) {
            target.tvTitle = null;

            backView.setOnClickListener(null);
            guideView.setOnClickListener(null);
            feedbackView.setOnClickListener(null);
        }
    }
}
