/*
 * Shows a bottom-anchored popup list of string options over an activity and dims the activity
 * window while it is open. The constructor inflates the content, configures the popup, binds views
 * and prepares an empty vertical list. setOptions then supplies the strings and the listener and
 * installs an adapter, and show places the popup at the bottom centre and sets the window alpha to
 * 0.5. Dismissal, whether from the throttled cancel row or from picking an option, runs the
 * dismiss listener, which sets alpha back to 1.
 */
package com.zj.mobile.bingo.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.chat.R;

import java.util.concurrent.TimeUnit;

public class BingoPopupListView extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private View popupContentView;
    @BindView(R.id.rv_forget_pwd)
    RecyclerView rvForgetPwd;
    @BindView(R.id.rl_cancel)
    View rlCancel;

    private String[] options;
    private OnOptionSelectedListener optionListener;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    public BingoPopupListView(Activity activity) {
        super(activity);

        setupView(activity);
    }

    private void setupView(Activity activity) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of the activity's content frame is used as the parent view that
        // showAtLocation needs.
        anchorView = content.getChildAt(0);
        popupContentView = LayoutInflater.from(activity).inflate(R.layout.popupview_bingopopview, null);
        super.setContentView(popupContentView);
        ColorDrawable emptyDrawable = new ColorDrawable(0);
        super.setBackgroundDrawable(emptyDrawable);
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setFocusable(true);
        super.setOutsideTouchable(false);
        super.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Any dismissal, whatever triggered it, restores full window alpha and undoes the dimming
        // done in show.
        super.setOnDismissListener(this::restoreAlpha);
        // Binding must come before the click subscription and the list setup below, because both
        // use rlCancel or rvForgetPwd and those fields are null until bound.
        ButterKnife.bind(this, popupContentView);
        // throttleFirst passes the first click and drops further clicks for 2 seconds, so a quick
        // double tap leads to one dismiss call.
        RxView.clicks(rlCancel).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::dismissIfShowing);
        setupRecyclerView();
    }

    final void restoreAlpha() {
        setWindowAlpha(1F);
    }

    void dismissIfShowing(Void aVoid) {
        if (isShowing()) {
            dismiss();
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvForgetPwd.setLayoutManager(layoutManager);
        rvForgetPwd.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rvForgetPwd.clearAnimation();
        rvForgetPwd.setAnimation(null);
    }

    public void show() {
        super.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dimming follows showAtLocation; a value of 0.5 leaves the activity half transparent
        // until the dismiss listener resets it to 1.
        setWindowAlpha(0.5f);
    }

    /**
     * 设置窗口显示的透明度
     */
    public void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        // The new alpha only takes effect once the attributes are set back on the window.
        window.setAttributes(layoutParams);
    }

    class OptionAdapter extends RecyclerView.Adapter {

        private OptionAdapter() {
        }

        @Override
        public int getItemCount() {
            // setOptions assigns a non-empty options array before it creates this adapter, so the
            // count is at least 1.
            return options.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOption(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOption((OptionViewHolder) holder, position);
        }

        public OptionViewHolder createOption(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_bingopoupview, parent, false);
            return new OptionViewHolder(view);
        }

        public void bindOption(OptionViewHolder holder, int position) {
            String title = options[position];
            holder.item_bingopopupview_option.setText(title);
            // The position is captured at bind time, so each click reports that index, with repeat
            // clicks within 2 seconds dropped.
            RxView.clicks(holder.itemView).throttleFirst(2, TimeUnit.SECONDS).subscribe(aVoid -> onOptionClicked(position, aVoid));
        }

        void onOptionClicked(int position, Void aVoid) {
            // A null listener is allowed; the popup still closes after the click.
            if (optionListener != null) {
                optionListener.onOptionSelected(position);
            }
            if (isShowing()) {
                dismiss();
            }
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_bingopopupview_option)
        TextView item_bingopopupview_option;

        public OptionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOptions(final String[] options, final BingoPopupListView.OnOptionSelectedListener listener) {
        // A null or empty array is ignored, which leaves the previous options, listener and
        // adapter in place.
        if (options != null && options.length > 0) {
            this.options = options;
            this.optionListener = listener;
            RecyclerView.Adapter adapter = new OptionAdapter();
            rvForgetPwd.setAdapter(adapter);
        }
    }
}
