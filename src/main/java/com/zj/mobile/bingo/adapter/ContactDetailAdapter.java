/*
 * Shows a contact's details as label and value rows, each item written as "label#value". getView
 * splits the item, colours phone and email values blue, shows an arrow for a filled-in department
 * and marks the last row's divider. It then attaches a ContactClickListener built from this
 * adapter and the split parts. setContactInfo must be called before a department row is tapped,
 * because the listener reads contactInfo.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.getCorporateContactsInfoResponse;
import com.zj.mobile.chat.R;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter {

    protected Context context;
    protected List<String> items;
    protected LayoutInflater inflater;
    /**
     * Package-private so ContactClickListener can read it; it stays null until setContactInfo is
     * called.
     */
    getCorporateContactsInfoResponse contactInfo;

    @Override
    public Object getItem(int position) {

        // Returns the raw "label#value" string, not the split parts.
        return getItemText(position);
    }

    public ContactDetailAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setContactInfo(getCorporateContactsInfoResponse response) {
        this.contactInfo = response;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {

            convertView = inflater.inflate(R.layout.person_detail_item, null);
            holder = new ItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            // The colours are captured from the newly inflated view before any change, so they
            // keep the layout's default.
            holder.defaultTextColors = holder.contentView.getTextColors();
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.divider = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
            holder.lastDivider = (TextView) convertView.findViewById(R.id.line2);
            convertView.setTag(holder);

        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Examples: "手机#123" gives two parts. "部门#" gives one part, because split drops trailing
        // empty strings. "a#b#c" gives three parts, matches neither branch, and has no texts set
        // here.
        String[] content = items.get(position).split("#");
        // The colour is reset on every bind because a recycled row may still hold the blue from a
        // phone or email item.
        holder.contentView.setTextColor(holder.defaultTextColors);
        if (content.length == 2) {
            if ("手机".equals(content[0]) || "固话".equals(content[0]) || "邮箱".equals(content[0])) {
                holder.contentView.setTextColor(context.getResources().getColor(R.color.Theme_Blue));
            }

            holder.nameView.setText(content[0]);
            // isEmptyValue turns "", "null" and " NULL " into "未填写".
            holder.contentView.setText(isEmptyValue(content[1]) ? "未填写" : content[1]);

            if (TextUtils.equals("部门", content[0])) {
                // The arrow shows only for a department with a value that is not empty and not
                // "null" in any letter case.
                if (!TextUtils.isEmpty(content[1]) && !TextUtils.equals(content[1].toLowerCase(),
                        ("null").toLowerCase())) {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowIcon.setVisibility(View.GONE);
                }
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
            }

        } else if (content.length == 1) {
            if ("手机".equals(content[0]) || "固话".equals(content[0]) || "邮箱".equals(content[0])) {
                holder.contentView.setTextColor(context.getResources().getColor(R.color.Theme_Blue));
            }
            holder.nameView.setText(content[0]);
            holder.contentView.setText("");
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // if bottom row
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
            holder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.lastDivider.setVisibility(View.GONE);
        }

        // set item click listener
        convertView.setOnClickListener(new ContactClickListener(this, content));

        return convertView;
    }

    private boolean isEmptyValue(String value) {
        // Treats null, empty, and "null" in any letter case with surrounding spaces as empty.
        return TextUtils.isEmpty(value) || TextUtils.equals(value.toLowerCase()
                .trim(), "null".toLowerCase());
    }

    /**
     * Kept as the row tag, together with the original text colours of the content view.
     */
    private final class ItemHolder {
        TextView nameView;
        TextView contentView;
        ColorStateList defaultTextColors;
        ImageView moreIcon;
        ImageView arrowIcon;
        TextView divider;
        TextView lastDivider;
    }
}
