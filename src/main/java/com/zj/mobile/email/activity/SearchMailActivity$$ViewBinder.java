/*
 * Binds SearchMailActivity's view fields to their layout ids, wires three clickable views to
 * onViewClicked, and returns an unbinder that undoes both. bind finds each required view in
 * source, casts it to the field's type and stores it on the target. Views that get a click handler
 * are also kept on the unbinder so their listeners can be removed later. unbind may run only once:
 * it clears the listeners and fields, then drops the target.
 */
package com.zj.mobile.email.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.bingo.view.XListView;
import com.zj.mobile.chat.R;

public class SearchMailActivity$$ViewBinder<T extends SearchMailActivity> implements
        ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created first so that each clickable view can be recorded on it while it is bound.
        ViewBindingUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is missing; the description string names the field
        // and method in that failure message.
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method " +
                "'onViewClicked'");
        target.tvCancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        unbinder.tvCancelView = view;
        // The debouncing listener suppresses a burst of clicks, so only the first of them reaches
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler are found and cast in one step and are not kept on the
        // unbinder.
        target.ivIconSearch = (ImageView) finder.castView(finder.findRequiredView(source, R.id
                .iv_icon_search, "field 'ivIconSearch'"), R.id.iv_icon_search, "field 'ivIconSearch'");
        target.etSearch = (EditText) finder.castView(finder.findRequiredView(source, R.id
                .et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method " +
                "'onViewClicked'");
        target.ivCancel = (ImageView) finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
        unbinder.ivCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabTag = (TabLayout) finder.castView(finder.findRequiredView(source, R.id
                .tab_tag, "field 'tabTag'"), R.id.tab_tag, "field 'tabTag'");
        target.messageList = (XListView) finder.castView(finder.findRequiredView(source, R.id
                .message_list, "field 'messageList'"), R.id.message_list, "field 'messageList'");
        target.llEmpty = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id
                .ll_empty_data, "field 'llEmpty'"), R.id.ll_empty_data, "field 'llEmpty'");
        target.tvEmpty = (TextView) finder.castView(finder.findRequiredView(source, R.id
                .tv_empty_data, "field 'tvEmpty'"), R.id.tv_empty_data, "field 'tvEmpty'");
        // tv_no_local_data is both a field and a click target, and is handled like tv_cancel
        // above.
        view = finder.findRequiredView(source, R.id.tv_no_local_data, "field 'tvNoLocalData' " +
                "and method 'onViewClicked'");
        target.tvNoLocalData = (TextView) finder.castView(view, R.id.tv_no_local_data, "field " +
                "'tvNoLocalData'");
        unbinder.tvNoLocalDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        return unbinder;
    }

    /**
     * Overridable hook, so a subclass binder can return its own unbinder type.
     */
    protected ViewBindingUnbinder<T> createUnbinder(T target) {
        return new ViewBindingUnbinder(target);
    }

    protected static class ViewBindingUnbinder<T extends SearchMailActivity> implements Unbinder {
        /**
         * Nulled by unbind; a null target is how a second unbind is detected.
         */
        private T target;

        View tvCancelView;

        View ivCancelView;

        View tvNoLocalDataView;

        protected ViewBindingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A repeated unbind throws instead of clearing twice.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            clearViews(target);

            target = null;
        }

        /**
         * For each clickable view the listener comes off first, then every bound field on the
         * target is nulled so the activity no longer holds its views.
         */
        protected void clearViews(T target) {
            tvCancelView.setOnClickListener(null);
            target.tvCancel = null;
            target.ivIconSearch = null;
            target.etSearch = null;
            ivCancelView.setOnClickListener(null);
            target.ivCancel = null;
            target.tabTag = null;
            target.messageList = null;
            target.llEmpty = null;
            target.tvEmpty = null;
            tvNoLocalDataView.setOnClickListener(null);
            target.tvNoLocalData = null;

        }
    }
}
