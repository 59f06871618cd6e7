/*
 * Binds the six widgets of an expense row holder. bind looks up each required id in the source
 * through the Finder, casts the view to the field's widget type, stores it on the holder, and
 * returns an unbinder tied to that holder. The unbinder's unbind nulls the same six fields and
 * forgets the holder, so it can run only once; a second call throws IllegalStateException.
 * createUnbinder is the overridable hook that supplies that unbinder.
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

public class ApproveExpenseAdapter$ViewHolder$$ViewBinder<T extends ApproveExpenseAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ExpenseViewHolderUnbinder<T> unbinder = createUnbinder(target);
        // The description string is what the Finder reports if the id is missing or the view has
        // the wrong type, so it names the field being filled.
        target.tvTitle = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvDel = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_del, "field 'tvDel'"), R.id.tv_del, "field 'tvDel'");
        target.etMoney = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_money, "field 'etMoney'"), R.id.et_money, "field 'etMoney'");
        target.etType = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_type, "field 'etType'"), R.id.et_type, "field 'etType'");
        target.etDetail = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_detail, "field 'etDetail'"), R.id.et_detail, "field 'etDetail'");
        target.rlAdd = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.rl_add, "field 'rlAdd'"), R.id.rl_add, "field 'rlAdd'");
        return unbinder;
    }

    protected ExpenseViewHolderUnbinder<T> createUnbinder(T target) {
        return new ExpenseViewHolderUnbinder<>(target);
    }

    protected static class ExpenseViewHolderUnbinder<T extends ApproveExpenseAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ExpenseViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseViews(this.target);
                this.target = null;
            }
        }

        /**
         * Must null exactly the fields bind sets, or the holder keeps references to its views
         * after unbinding.
         */
        protected void releaseViews(T target) {
            target.tvTitle = null;
            target.tvDel = null;
            target.etMoney = null;
            target.etType = null;
            target.etDetail = null;
            target.rlAdd = null;
        }
    }
}
