/*
 * Connects AttachMentActivity's three header view fields to the views with ids iv_back, tv_title
 * and iv_button. bind finds each required view in source, casts it and assigns it to the target.
 * It then returns a Bind whose unbind sets the same fields back to null. The unbinder is made
 * through createUnbinder, so a subclass can supply its own.
 */
package com.zj.mobile.email.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class AttachMentActivity$$ViewBinder<T extends AttachMentActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Bind<T> unbinder = this.createUnbinder(target);
        target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.ivButton = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_button, "field 'ivButton'"), R.id.iv_button, "field 'ivButton'");
        return unbinder;
    }

    protected Bind<T> createUnbinder(T target) {
        return new Bind<>(target);
    }

    protected static class Bind<T extends AttachMentActivity> implements Unbinder{
        private T target;

        protected Bind(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target null and throws, so the bindings are released only
            // once.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(target);
                this.target = null;
            }
        }

        protected void releaseViews(T target) {
            target.ivBack = null;
            target.tvTitle = null;
            target.ivButton = null;
        }
    }
}
