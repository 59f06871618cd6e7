/*
 * Lists local phone contacts by name, grouped under headers taken from the first letter of each
 * contact's sort key. A row shows a letter header when its letter differs from the previous row's.
 * A non-letter key gets "#" when the previous row supplies no letter. The divider lines switch
 * along with the header. Any exception while binding is printed, and the view built so far is
 * returned.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.LocalMobileUser;
import com.zj.mobile.chat.R;

import java.util.List;

public class LocalUserAdapter extends BaseAdapter {

    private Context context;
    private List<LocalMobileUser> users;

    public LocalUserAdapter(Context context, List<LocalMobileUser> list) {
        super();
        this.context = context;
        this.users = list;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // If users.get throws, view is still null and null is returned.
        View view = null;
        try {
            LocalMobileUser contact = users.get(position);
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.contact_localitem, null, false);
            } else {
                view = convertView;
            }

            // Child views are looked up on every bind, since no holder is kept.
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            View top = view.findViewById(com.lantavel.demo.R.id.line1);
            View allBottom = view.findViewById(R.id.line2);
            View bottom = view.findViewById(com.lantavel.demo.R.id.line3);
            View allTop = view.findViewById(R.id.line4);
            name.setText(contact.getName());

            // if bottom row
            if (position == getCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }

            TextView head = (TextView) view.findViewById(R.id.tv_hide);
            String sortkey = contact.getSortkey();

            // no sort key: no section header
            if (sortkey == null || "".equalsIgnoreCase(sortkey)) {
                head.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
                allBottom.setVisibility(View.VISIBLE);
                allTop.setVisibility(View.GONE);
                return view;
            }

            // first letter of this row and of the previous row ('0' when there is none)
            char header = sortkey.toUpperCase().charAt(0);
            // '0' stands for a missing or blank previous key; a previous key that starts with the
            // digit 0 gives the same value.
            char preHeader = '0';
            if (position >= 1) {
                String preSortkey = users.get(position - 1).getSortkey();
                if (preSortkey != null && !"".equalsIgnoreCase(preSortkey)) {
                    preHeader = preSortkey.toUpperCase().charAt(0);
                }
            }

            // add header
            if (header >= 'A' && header <= 'Z' && preHeader != header) {
                head.setText("" + header);
                head.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                allTop.setVisibility(View.VISIBLE);
                allBottom.setVisibility(View.GONE);
                return view;
            } else if ((header < 'A' || header > 'Z') && preHeader == '0') {
                head.setText("#");
                head.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                allTop.setVisibility(View.VISIBLE);
                allBottom.setVisibility(View.GONE);
                return view;
            } else {
                head.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
                allBottom.setVisibility(View.VISIBLE);
                allTop.setVisibility(View.GONE);
                return view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
