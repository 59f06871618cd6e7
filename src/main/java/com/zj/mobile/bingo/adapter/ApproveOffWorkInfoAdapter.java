/*
 * Binds a list of approval-form entries to rows, each showing an entry's name and its value. The
 * list is kept by reference and the count follows its current size, so changes appear after
 * notifyDataSetChanged.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.approveDetailResponse;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * 审批单内容：每行一个表单项（名称、填写的值）。列表按引用保存，调用方改动后 notifyDataSetChanged。
 */
public class ApproveOffWorkInfoAdapter extends BaseAdapter {

    private Activity activity;
    private List<approveDetailResponse.ContentBean> items;

    public ApproveOffWorkInfoAdapter(Activity activity, List<approveDetailResponse.ContentBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflation, but both text views are looked up again on every call
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_approve_info, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_info_name);
        TextView valueView = (TextView) convertView.findViewById(R.id.tv_info_value);
        approveDetailResponse.ContentBean item = items.get(position);
        nameView.setText(item.getName());
        valueView.setText(item.getValue());
        return convertView;
    }
}
