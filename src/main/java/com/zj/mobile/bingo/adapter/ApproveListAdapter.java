/*
 * Shows approval entries as a clickable list. The constructor drops every entry whose approval id
 * is "72". Each bound row gets an icon and a title of the form creator 的 type, both chosen by
 * approval id, along with a status line coloured by status and the formatted creation time. For
 * approval ids 73 to 75, the status line shows a start-to-end period instead of the status
 * message. A click hands the row's sheet id, approval id and status to ItemClickListener, and the
 * RecyclerView callbacks delegate to inflateViewHolder and bindViewHolder.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.bean.MyapproveListResponse;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class ApproveListAdapter extends BaseRecyclerAdapter {

    private ItemClickListener itemClickListener;
    private int itemCount;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        itemCount = items.size();
        return items == null ? 0 : itemCount;
    }

    public ApproveListAdapter(Activity activity, ArrayList<MyapproveListResponse.ContentBean> items, ItemClickListener itemClickListener) {
        super(activity, items);
        //过滤审批类型为72的条目
        for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
            MyapproveListResponse.ContentBean bean = (MyapproveListResponse.ContentBean) iterator.next();
            if ("72".equals(bean.getApproval_id())) {
                iterator.remove();
            }
        }
        this.itemClickListener = itemClickListener;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_approve_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Reads the fields of the entry at position on every bind. creator must be non-null for the
     * known approval ids, since concat is called on it.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {
        //sheetId,creator,approvalId,status
        final String sheetId = ((MyapproveListResponse.ContentBean) items.get(position)).getSheet_id();
        final String creator = ((MyapproveListResponse.ContentBean) items.get(position)).getCreator();
        final String approvalId = ((MyapproveListResponse.ContentBean) items.get(position)).getApproval_id();
        final String status = ((MyapproveListResponse.ContentBean) items.get(position)).getStatus();
        String statusmsg = ((MyapproveListResponse.ContentBean) items.get(position)).getStatusmsg();
        // DateUtil.formatDateString turns the raw creation date into the text shown in the time
        // field for every row.
        String createTime = DateUtil.formatDateString(((MyapproveListResponse.ContentBean) items.get(position)).getCreate_date());

        String startTime = ((MyapproveListResponse.ContentBean) items.get(position)).getStartTime();
        String endTime = ((MyapproveListResponse.ContentBean) items.get(position)).getEndTime();
        // A non-empty end gets the separator prefix so it can be appended straight to the start:
        // start "S" and end "E" give "S至E", while an empty or null end leaves only "S".
        if (!TextUtils.isEmpty(endTime)) {
            endTime = "至" + endTime;
        } else {
            endTime = "";
        }

        //logo & name
        switch (approvalId == null ? "" : approvalId) {
            case "69":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.oa_qj);
                // The title joins creator, 的 and the type word, so creator "A" on id 69 reads
                // "A的请假".
                holder.tvApproveName.setText(creator.concat("的".concat("请假")));
                break;
            case "70":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.oa_bx);
                holder.tvApproveName.setText(creator.concat("的".concat("报销")));
                break;
            case "71":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.oa_cc);
                holder.tvApproveName.setText(creator.concat("的".concat("出差")));
                break;
            case "73":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.daily);
                holder.tvApproveName.setText(creator.concat("的".concat("日报")));
                break;
            case "74":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.weekly);
                holder.tvApproveName.setText(creator.concat("的".concat("周报")));
                break;
            case "75":
                holder.ivApproveIcon.setBackgroundResource(R.drawable.monthly);
                holder.tvApproveName.setText(creator.concat("的".concat("月报")));
                break;
            // Unknown ids clear both the icon and the title, so a recycled holder does not keep
            // the previous row's icon or name.
            default:
                holder.ivApproveIcon.setBackgroundResource(0);
                holder.tvApproveName.setText("");
                break;
        }
        // Only status "1" is orange; every other value, null included, is gray.
        if ("1".equals(status)) {
            //未审批
            holder.tvApproveStatus.setTextColor(activity.getResources().getColor(R.color.orange));
        } else {
            //已审批
            holder.tvApproveStatus.setTextColor(activity.getResources().getColor(R.color.gray_approve_already));
        }
        // For ids 73 to 75 the status line shows the period "(start至end)" in place of statusmsg;
        // startTime must be non-null there, since concat throws on null.
        if ("73".equals(approvalId) || "74".equals(approvalId) || "75".equals(approvalId)) {
            holder.tvApproveStatus.setText("(" + startTime.concat(endTime) + ")");
            holder.tvApproveTime.setText(createTime);
        } else {
            holder.tvApproveStatus.setText(statusmsg);
            holder.tvApproveTime.setText(createTime);
        }
        // The click listener is replaced on every bind, and the values it passes are the ones
        // captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(sheetId, approvalId, status);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * The widget fields are filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_approve_icon)
        ImageView ivApproveIcon;
        @BindView(R.id.tv_approve_name)
        TextView tvApproveName;
        @BindView(R.id.tv_approve_status)
        TextView tvApproveStatus;
        @BindView(R.id.tv_approve_time)
        TextView tvApproveTime;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the sheet id, approval id and status of the clicked row, in that order.
     */
    public interface ItemClickListener {
        void onItemClick(String sheetid, String approveid, String status);
    }
}
