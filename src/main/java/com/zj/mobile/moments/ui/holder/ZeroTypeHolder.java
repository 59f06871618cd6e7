package com.zj.mobile.moments.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;

import com.zj.mobile.chat.R;
import com.zj.mobile.moments.adapter.base.item.MomentViewHolder;
import com.zj.mobile.moments.model.entity.Moment;

/**
 * 纯文字动态 (type 0): only the common part of the row.
 */
public class ZeroTypeHolder extends MomentViewHolder {

    public ZeroTypeHolder() {
    }

    @Override
    public void initView(@NonNull View root) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.moments_item_text;
    }

    @Override
    protected void bindContent(int position, @NonNull View root, @NonNull Moment moment, int viewType) {
    }
}
