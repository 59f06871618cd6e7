/*
 * Binds LoginActivity's view fields to the views of its layout and wires the master-login click,
 * then returns an unbinder that undoes this. bind looks up each id, casts the view to the field's
 * type and stores it on the target. The tv_master_login view is kept in the unbinder so its
 * listener can be removed later. The unbinder works once: it nulls the fields and the listener,
 * then drops its target, so a second call throws.
 */
package com.zj.mobile.bingo.enterance;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zj.mobile.chat.R;

public class LoginActivity$$ViewBinder<T extends com.zj.mobile.bingo.enterance.LoginActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails, using the given description, when the id is absent. So every
        // listed view must exist in the layout set before bind runs.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
        target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
        target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
        view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify'");
        target.etVerify = finder.castView(view, R.id.et_verify, "field 'etVerify'");
        view = finder.findRequiredView(source, R.id.iv_look_pwd, "field 'ivLookPwd'");
        target.ivLookPwd = finder.castView(view, R.id.iv_look_pwd, "field 'ivLookPwd'");
        view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
        view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
        target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
        view = finder.findRequiredView(source, R.id.ll_save_pwd, "field 'llSavePwd'");
        target.llSavePwd = finder.castView(view, R.id.ll_save_pwd, "field 'llSavePwd'");
        view = finder.findRequiredView(source, R.id.iv_save_pwd, "field 'ivSavePwd'");
        target.ivSavePwd = finder.castView(view, R.id.iv_save_pwd, "field 'ivSavePwd'");
        view = finder.findRequiredView(source, R.id.rl_verifycode, "field 'rlVerifycode'");
        target.rlVerifycode = finder.castView(view, R.id.rl_verifycode, "field 'rlVerifycode'");
        view = finder.findRequiredView(source, R.id.verifycode_view, "field 'verifycodeView'");
        target.verifycodeView = finder.castView(view, R.id.verifycode_view, "field 'verifycodeView'");
        view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd'");
        target.tvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'");
        // The view is stored before its listener is set, because unbind needs it to remove that
        // listener.
        view = finder.findRequiredView(source, R.id.tv_master_login, "method 'onTvMasterLoginClick'");
        unbinder.masterLoginView = view;
        // DebouncingOnClickListener ignores taps that follow the previous one too closely, so a
        // quick double tap starts MasterLoginActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvMasterLoginClick(p0);
            }
        });
        return unbinder;
    }

    /**
     * A protected factory, so a subclass can supply its own ViewUnbinder with extra clearing.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Holds the activity between bind and unbind. masterLoginView is set by bind before the
     * unbinder is returned.
     */
    protected static class ViewUnbinder<T extends com.zj.mobile.bingo.enterance.LoginActivity> implements Unbinder {
        private T target;

        View masterLoginView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is nulled after the first unbind, which makes any later call fail here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Nulls every field that bind set, so the views are no longer held by the activity after
         * unbinding.
         */
        protected void unbind(T target) {
            target.rv = null;
            target.ivHead = null;
            target.etAccount = null;
            target.etPwd = null;
            target.etVerify = null;
            target.ivLookPwd = null;
            target.tvLogin = null;
            target.tvError = null;
            target.llSavePwd = null;
            target.ivSavePwd = null;
            target.rlVerifycode = null;
            target.verifycodeView = null;
            target.tvForgetPwd = null;
            // Removes the only listener that bind sets. The other views keep whatever listeners
            // the activity gave them.
            masterLoginView.setOnClickListener(null);
        }
    }
}
