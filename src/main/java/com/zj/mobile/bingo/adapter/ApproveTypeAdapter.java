/*
 * Shows a grid of approval or log types in which titles[i] and icons[i] describe cell i, so icons
 * must be at least as long as titles. getView binds each cell and installs a click listener built
 * from this adapter and the cell's holder. onTypeClick turns a click into the selected title for
 * the OnTypeSelectedListener.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.chat.R;

/**
 * 审批/日志类型格子：图标和标题按下标一一对应，点击时把该格的标题交给 OnTypeSelectedListener。
 */
public class ApproveTypeAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private int[] icons;
    private OnTypeSelectedListener listener;

    public ApproveTypeAdapter(Context context, String[] titles, int[] icons, OnTypeSelectedListener listener) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, while icons is indexed with the same position.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approve_type, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_approve_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled cells move to new positions, so the position is stored on the holder.
        // onTypeClick reads it at click time, which means a cell reports the position it was last
        // bound to.
        holder.position = position;
        holder.titleView.setText(titles[position]);
        holder.iconView.setBackgroundResource(icons[position]);
        // A new listener is created on every bind, replacing the one from the cell's previous
        // position.
        convertView.setOnClickListener(ApproveTypeClickListener.create(this, holder));
        return convertView;
    }

    /**
     * 点击某一格，回调该格的标题
     */
    void onTypeClick(ViewHolder holder, View view) {
        // With no listener registered, clicks do nothing.
        if (listener != null) {
            listener.onTypeSelected(titles[holder.position]);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String title);
    }

    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        int position;
    }
}
