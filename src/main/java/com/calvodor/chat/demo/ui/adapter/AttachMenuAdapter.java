/*
 * Turns a list of ChatMenuItem into grid cells, each showing the item's id as a drawable resource
 * above its label.
 */
package com.calvodor.chat.demo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.chat.demo.entity.ChatMenuItem;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * Cells of the chat's attach panel (picture, camera, ...): icon over label.
 */
public class AttachMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatMenuItem> items;

    /**
     * The list is kept by reference, so later changes show once notifyDataSetChanged is called.
     */
    public AttachMenuAdapter(Context context, List<ChatMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; both views are set again below, so no old icon or
        // label stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rkcloud_chat_attach_menu_item, parent, false);
        }
        ChatMenuItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.attach_menu_icon)).setImageResource(item.id);
        ((TextView) convertView.findViewById(R.id.attach_menu_label)).setText(item.label);
        return convertView;
    }
}
