/*
 * Binds the avatar, connector icon and name fields of an ApproversGvAdapter.ViewHolder to views
 * found by resource id, and returns an Unbinder that nulls them again. bind fills all three
 * through findRequiredView and castView. A single unbind clears them, and a repeated call throws.
 */
package com.zj.mobile.bingo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class ApproversGvAdapter$ViewHolder$$ViewBinder<T extends ApproversGvAdapter.ViewHolder> implements ViewBinder<T> {

    protected static class ViewHolderUnbinder<T extends ApproversGvAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // target is null only after an earlier unbind, so the second call is rejected.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                clearFields(target);
                target = null;
            }
        }

        /**
         * Keep in step with the three fields assigned in bind.
         */
        protected void clearFields(T target) {
            target.civAvatar = null;
            target.ivConnect = null;
            target.tvName = null;
        }
    }

    public Unbinder bind(Finder finder, T target, Object source) {
        ApproversGvAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder unbinder = this.createUnbinder(target);
        // A missing id fails here, and the quoted description names the field in the error.
        target.civAvatar = finder.castView((View) finder.findRequiredView(source, R.id.civ_avatar, "field \'civAvatar\'"), R.id.civ_avatar, "field \'civAvatar\'");
        target.ivConnect = finder.castView((View) finder.findRequiredView(source, R.id.iv_connect, "field \'ivConnect\'"), R.id.iv_connect, "field \'ivConnect\'");
        target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field \'tvName\'"), R.id.tv_name, "field \'tvName\'");
        return unbinder;
    }

    /**
     * A subclass can return its own unbinder here to clear extra fields.
     */
    protected ApproversGvAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ApproversGvAdapter$ViewHolder$$ViewBinder.ViewHolderUnbinder(target);
    }
}
