/*
 * Binds the views of an AppDetailActivity. Each required view is looked up by id in the given
 * source, cast to the type of its field and assigned to the activity. The returned unbinder keeps
 * the activity so that unbind can later set the same eight fields back to null.
 */
package com.zj.mobile.market.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.smtt.sdk.WebView;
import com.zj.mobile.chat.R;
import com.zj.mobile.market.util.RoundAngleImageView;

public class AppDetailActivity$$ViewBinder<T extends AppDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup. If a required view is missing,
        // findRequiredView throws and no unbinder is returned, so fields that were already
        // assigned stay set.
        BindingUnbinder<T> unbinder = createUnbinder(target);
        // The description string is only used in the error message when the id is missing or the
        // view has the wrong type. castView converts the view to the declared field type.
        target.iv_back = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        target.appdetail_appicon = finder.castView(finder.findRequiredView(source, R.id.appdetail_appicon, "field 'appdetail_appicon'"), R.id.appdetail_appicon, "field 'appdetail_appicon'");
        target.appdetail_name = finder.castView(finder.findRequiredView(source, R.id.appdetail_name, "field 'appdetail_name'"), R.id.appdetail_name, "field 'appdetail_name'");
        target.appdetail_desc = finder.castView(finder.findRequiredView(source, R.id.appdetail_desc, "field 'appdetail_desc'"), R.id.appdetail_desc, "field 'appdetail_desc'");
        target.appdetail_appinstalled = finder.castView(finder.findRequiredView(source, R.id.appdetail_appinstalled, "field 'appdetail_appinstalled'"), R.id.appdetail_appinstalled, "field 'appdetail_appinstalled'");
        target.tvAppDetail = finder.castView(finder.findRequiredView(source, R.id.tv_appdetail, "field 'tvAppDetail'"), R.id.tv_appdetail, "field 'tvAppDetail'");
        target.appdetail_progress_horizontal = finder.castView(finder.findRequiredView(source, R.id.appdetail_progress_horizontal, "field 'appdetail_progress_horizontal'"), R.id.appdetail_progress_horizontal, "field 'appdetail_progress_horizontal'");
        target.appdetail_webview = finder.castView(finder.findRequiredView(source, R.id.appdetail_webview, "field 'appdetail_webview'"), R.id.appdetail_webview, "field 'appdetail_webview'");
        return unbinder;
    }

    /**
     * This is a protected factory, so a subclass binder can return an unbinder that also clears
     * its own extra fields.
     */
    protected BindingUnbinder<T> createUnbinder(T target) {
        return new BindingUnbinder<T>(target);
    }

    protected static class BindingUnbinder<T extends AppDetailActivity> implements Unbinder {
        private T target;

        protected BindingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks the bindings as already cleared, so a second unbind fails here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }

        /**
         * This must list exactly the fields that bind assigns. A field left out here would keep
         * its view reference after unbind.
         */
        protected void clearViews(T target) {
            target.iv_back = null;
            target.appdetail_appicon = null;
            target.appdetail_name = null;
            target.appdetail_desc = null;
            target.appdetail_appinstalled = null;
            target.tvAppDetail = null;
            target.appdetail_progress_horizontal = null;
            target.appdetail_webview = null;
        }
    }
}
