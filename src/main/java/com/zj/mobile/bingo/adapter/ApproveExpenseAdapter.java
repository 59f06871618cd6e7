/*
 * Drives a list of expense rows, each with an amount field, a type field and a detail field, and
 * reports edits upward through two listeners. Typing an amount parses it and stores it in that
 * row's slot of moneyValues; the adapter then sums all slots and hands the total plus the live
 * list to TotalChangeListener. Typing in the type or detail field wraps the text in a new
 * ContentBean tagged with form id "11" or "12" and passes it with the row position to
 * ContentChangeListener. The RecyclerView callbacks delegate to inflateViewHolder and
 * bindViewHolder, which create and wire the rows.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class ApproveExpenseAdapter extends BaseRecyclerAdapter {

    private TotalChangeListener totalListener;
    /**
     * One amount per row, indexed by adapter position. The constructor fills five zeros, so
     * set(position) in the amount watcher works for positions 0 to 4 and throws
     * IndexOutOfBoundsException for higher positions.
     */
    private ArrayList<Float> moneyValues;
    /**
     * Every parsed amount is appended here in edit order; only the newest entry is ever read back.
     */
    private ArrayList<Float> moneyHistory;
    private ContentChangeListener contentListener;

    public ApproveExpenseAdapter(Activity activity, ArrayList items, TotalChangeListener totalChangeListener, ContentChangeListener contentListener) {
        super(activity, items);
        this.totalListener = totalChangeListener;
        this.contentListener = contentListener;
        moneyHistory = new ArrayList<>();
        moneyValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            moneyValues.add(i, 0f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_approve_expense, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * The position captured here at bind time is the index every watcher below uses, both for
     * moneyValues and for the content callbacks.
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        holder.etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) throws UnsupportedOperationException {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) throws UnsupportedOperationException {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0, so clearing the field removes the row from the total.
                // Text that Float.parseFloat cannot read, such as "." alone, counts as 0 as well.
                float input = 0;
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        input = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        input = 0;
                    }
                }
                moneyHistory.add(input);
                // The entry just appended is the last one, so this stores the freshly parsed input
                // in the row's slot.
                moneyValues.set(position, moneyHistory.get(moneyHistory.size() - 1));
                // The total is the sum of all five slots: with 12.5 in row 0 and 3 in row 1,
                // typing 4 in row 2 gives 12.5 + 3 + 4 + 0 + 0 = 19.5.
                float count = 0;
                for (float temp : moneyValues) {
                    count += temp;
                }
                if (totalListener != null) {
                    // The listener receives the adapter's own list rather than a copy, so any
                    // change it makes alters the values summed on the next edit.
                    totalListener.onTotalChanged(count, moneyValues);
                }
            }
        });
        holder.etType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) throws UnsupportedOperationException {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) throws UnsupportedOperationException {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh bean per keystroke carries the whole current text, so the listener gets
                // the latest value for this position each time.
                SubmitApprovalRequest.ContentBean contentBean = new SubmitApprovalRequest.ContentBean();
                contentBean.setForm_id("11");
                contentBean.setValue(s.toString());
                if (contentListener != null) {
                    contentListener.onContentChanged(position, contentBean);
                }
            }
        });
        holder.etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) throws UnsupportedOperationException {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) throws UnsupportedOperationException {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SubmitApprovalRequest.ContentBean contentBean = new SubmitApprovalRequest.ContentBean();
                contentBean.setForm_id("12");
                contentBean.setValue(s.toString());
                if (contentListener != null) {
                    contentListener.onContentChanged(position, contentBean);
                }
            }
        });
    }

    /**
     * The widget fields are filled by ButterKnife.bind in the constructor and cleared again by the
     * matching unbinder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_del)
        TextView tvDel;
        @BindView(R.id.et_money)
        EditText etMoney;
        @BindView(R.id.et_type)
        EditText etType;
        @BindView(R.id.et_detail)
        EditText etDetail;
        @BindView(R.id.rl_add)
        RelativeLayout rlAdd;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface TotalChangeListener {
        void onTotalChanged(float value, ArrayList<Float> values);
    }

    public interface ContentChangeListener {
        void onContentChanged(int position, SubmitApprovalRequest.ContentBean contentBean);
    }

}
