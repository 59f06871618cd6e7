/*
 * Feeds an expandable list in which every account group shows the same folder list, and highlights
 * one folder. The lists and the accountIndex array are held by reference, not copied, so the
 * owning screen changes them and then notifies the adapter. The highlight is read from
 * accountIndex each time a row is drawn.
 */
package com.zj.mobile.email.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.chat.R;

import java.util.List;
import java.util.Map;

/**
 * The mail side panel: one group per bound account (its address), under each the folders
 * (maps with "name", "icon_gray", "icon_blue"). The folder shown now (accountIndex: group, child,
 * kept up to date by the screen) has the blue icon and the tick.
 */
public class EmailFolderListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<MailEntry> accounts;
    private final List<Map<String, Object>> folders;
    /**
     * Two slots: [0] is the group (account) position and [1] is the child (folder) position of the
     * current folder. For {1, 2}, the third folder under the second account is drawn blue with the
     * tick.
     */
    private final int[] accountIndex;

    public EmailFolderListAdapter(Context context, List<MailEntry> accounts, List<Map<String, Object>> folders,
                                  int[] accountIndex) {
        this.context = context;
        this.accounts = accounts;
        this.folders = folders;
        this.accountIndex = accountIndex;
    }

    @Override
    public int getGroupCount() {
        return accounts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has the same children, so the count ignores groupPosition, as getChild does.
        return folders.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accounts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return folders.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_account, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(accounts.get(groupPosition).getSender());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_folder, parent, false);
        }
        // The casts below require "name" to hold a String and the icon keys to hold Integer
        // drawable resource ids.
        Map<String, Object> folder = folders.get(childPosition);
        // Both the highlighted and the plain state are set on every call, so a recycled
        // convertView never keeps an earlier row's colour, icon or tick.
        boolean current = groupPosition == accountIndex[0] && childPosition == accountIndex[1];
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText((String) folder.get("name"));
        name.setTextColor(current ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        ((ImageView) convertView.findViewById(R.id.iv_icon))
                .setImageResource((Integer) folder.get(current ? "icon_blue" : "icon_gray"));
        convertView.findViewById(R.id.iv_dui).setVisibility(current ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
