/*
 * Shows a dialog with a title and a vertical list of portal entries taken from a login response,
 * and reports which entry is selected. The constructor sets the layout, binds the views and builds
 * the spaced list. getSelectedPosition then reads the current choice from the adapter.
 */
package com.zj.mobile.bingo.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.library.decoration.SpaceItemDecoration;
import com.zj.mobile.bingo.adapter.ChoicePortalAdapter;
import com.zj.mobile.bingo.bean.KeyLoginBean;
import com.zj.mobile.chat.R;

import custom.DensityUtils;

import java.util.List;

public class ChoicePortalDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    private ChoicePortalAdapter adapter;

    public ChoicePortalDialog(@NonNull Context context, List<KeyLoginBean.ContentBean> contentBeanList) {
        super(context, R.style.ChoicePhoneDialog);
        setContentView(R.layout.dialog_choice_portal);
        // Binding must follow setContentView, because ButterKnife looks up the ids in the dialog's
        // content.
        ButterKnife.bind(this);
        setupList(context, contentBeanList);
    }

    private void setupList(Context context, List<KeyLoginBean.ContentBean> contentBeanList) {
        adapter = new ChoicePortalAdapter(contentBeanList, context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new SpaceItemDecoration(DensityUtils.widthPx(20), DensityUtils.heightPx(20)));
        rv.setAdapter(adapter);
    }

    public int getSelectedPosition() {
        // Returns -1 when there is no adapter; otherwise it returns whatever index the adapter
        // holds.
        return adapter != null ? adapter.selectedPosition : -1;
    }
}
