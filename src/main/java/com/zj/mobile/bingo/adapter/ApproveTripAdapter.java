/*
 * Shows one editable card per trip segment in a RecyclerView, with a destination text field and
 * start and end date pickers. Each edit is reported to an OnContentChangedListener as a
 * ContentBean that carries a form id, the new value and the item's position. bindViewHolder builds
 * a picker, wires the two date labels to open it with a tag of 1 or 2, and watches the text field.
 * onDateSelected reads that tag to tell start from end, checks the choice against the other date
 * stored in the adapter-level startDate and endDate, then updates the label and notifies the
 * listener.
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

import com.bigkoo.pickerview.TimePickerView;
import com.zj.mobile.bingo.bean.SubmitApprovalRequest;
import com.zj.mobile.bingo.ui.ApproveTripActivity;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.utils.DateUtils;
import com.zj.mobile.phonemeeting.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ApproveTripAdapter extends BaseRecyclerAdapter {

    /**
     * Replaced on every bindViewHolder call; the click handlers read this field when they run, not
     * a copy kept per holder.
     */
    private TimePickerView pickerView; //时间选择

    /**
     * The last accepted start and end dates, held once for the whole adapter and compared in
     * onDateSelected.
     */
    private Date startDate;
    private Date endDate;

    /**
     * May be null; each notification checks it before calling.
     */
    private OnContentChangedListener listener;

    public interface OnContentChangedListener {
        void onContentChanged(int position, SubmitApprovalRequest.ContentBean bean);
    }

    /**
     * items goes to BaseRecyclerAdapter and is read back for its size. activity must be an
     * ApproveTripActivity, because the click handlers cast it.
     */
    public ApproveTripAdapter(Activity activity, ArrayList items, OnContentChangedListener listener) {
        super(activity, items);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.item_rv_approve_trip, null);
        return new ViewHolder(contentView);
    }

    public void bindViewHolder(final ViewHolder viewHolder, int position) {
        // initPicker runs first so that pickerView is set before either label can be clicked.
        initPicker(viewHolder, position);
        bindTimeListeners(viewHolder);

        // With exactly one trip the delete label is hidden.
        if (items.size() == 1) {
            viewHolder.tvDel.setVisibility(View.GONE);
        }
        viewHolder.etTripTarget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) throws UnsupportedOperationException {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) throws UnsupportedOperationException {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change sends a new bean with form id "16" and the whole current text,
                // not just the edited part.
                SubmitApprovalRequest.ContentBean cb = new SubmitApprovalRequest.ContentBean();
                cb.setForm_id("16");
                cb.setValue(editable.toString());
                if (listener != null) {
                    listener.onContentChanged(position, cb);
                }
            }
        });
        // The title uses a one-based index: position 0 shows "(1)".
        viewHolder.tvTripNum.setText("出差行程（" + (position + 1) + ")");
    }

    private void bindTimeListeners(final ViewHolder holder) {
        holder.tvSelectStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, and the keyboard is closed before the picker
                // opens over it.
                if (DeviceUtil.isFastDoubleClick())
                    return;
                ((ApproveTripActivity) activity).closeInputMethod(v);
                // Tag 1 marks a start-date pick; onDateSelected treats every other tag as an
                // end-date pick.
                pickerView.setTag(1);
                pickerView.show();
            }
        });
        holder.tvSelectEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtil.isFastDoubleClick())
                    return;
                ((ApproveTripActivity) activity).closeInputMethod(v);
                pickerView.setTag(2);
                pickerView.show();
            }
        });
    }


    private void initPicker(final ViewHolder holder, final int position) {
        //初始化时间选择控件
        pickerView = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setTitle("选择时间");
        /*控制时间范围*/
        Calendar calendar = Calendar.getInstance();
        // Years run from the current year to 20 years later, so a current year Y gives Y through
        // Y+20.
        pickerView.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 20);
        pickerView.setTime(new Date(System.currentTimeMillis()));
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        // The callback keeps the holder and position from this bind.
        pickerView.setOnTimeSelectListener(date -> onDateSelected(holder, position, date));
    }

    final void onDateSelected(ViewHolder holder, int position, Date date) {
        if (pickerView.getTag() == 1) {
            // The check runs only when the end label already has text. It compares against the
            // stored endDate; a negative result shows the toast and returns before any state or
            // label changes.
            if (!TextUtils.isEmpty(holder.tvSelectEndTime.getText().toString())) {
                if (DateUtils.compareDate(date, endDate) < 0) {
                    ToastUtil.show("开始时间不能晚于结束时间");
                    return;
                }
            }
            // An accepted start is stored, formatted as yyyy-MM-dd, shown, and sent with form id
            // "17".
            startDate = date;
            String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
            holder.tvSelectStartTime.setText(dateStr);

            SubmitApprovalRequest.ContentBean cb = new SubmitApprovalRequest.ContentBean();
            cb.setForm_id("17");

            cb.setValue(dateStr);
            if (listener != null) {
                listener.onContentChanged(position, cb);
            }
        } else {
            // This mirrors the start branch: it compares with startDate only when the start label
            // has text, and an accepted end date is sent with form id "18".
            if (!TextUtils.isEmpty(holder.tvSelectStartTime.getText().toString())) {
                if (DateUtils.compareDate(startDate, date) < 0) {
                    ToastUtil.show("开始时间不能晚于结束时间");
                    return;
                }
            }
            endDate = date;
            String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
            holder.tvSelectEndTime.setText(dateStr);

            SubmitApprovalRequest.ContentBean cb = new SubmitApprovalRequest.ContentBean();
            cb.setForm_id("18");
            cb.setValue(dateStr);
            if (listener != null) {
                listener.onContentChanged(position, cb);
            }
        }
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor and are non-null once it
     * returns.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_trip_num)
        TextView tvTripNum;
        @BindView(R.id.tv_del)
        TextView tvDel;
        @BindView(R.id.et_trip_target)
        EditText etTripTarget;
        @BindView(R.id.tv_select_start_time)
        TextView tvSelectStartTime;
        @BindView(R.id.tv_select_end_time)
        TextView tvSelectEndTime;
        @BindView(R.id.rl_add_trip)
        RelativeLayout rlAddTrip;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
