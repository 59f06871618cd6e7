/*
 * Shows meeting room names in a list view, one row per MeetRoomInfo. Each row binds the room's
 * meeting name and switches between two divider views, so the last row differs from the rest. Rows
 * are reused through a ViewHolder stored as the view tag.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.chat.R;

import java.util.List;

public class MeetRoomAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Final fixes only the reference; the list's contents can still change, and getCount reads its
     * size on every call.
     */
    private final List<MeetRoomInfo> roomList;

    public MeetRoomAdapter(final Context context, final List<MeetRoomInfo> list) {
        this.context = context;
        this.roomList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is also inflated when its tag is null, because the cast below would otherwise
        // leave holder null and the first setText would fail.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.meet_room_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.divider1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
            holder.divider2 = (TextView) convertView.findViewById(R.id.line2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeetRoomInfo info = roomList.get(position);

        holder.nameView.setText(info.getMeet_name());

        // Both dividers are set on every bind because recycled rows keep their old visibility; in
        // a one-room list, position 0 is also the last row and gets divider2.
        if (position == roomList.size() - 1) {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
        } else {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView nameView;
        TextView divider1, divider2;
    }
}
