/*
 * Shows each menu entry by its name rather than by the toString text the base ArrayAdapter would
 * put in the given text view.
 */
package com.zj.mobile.bingo.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zj.mobile.bingo.bean.Menus;

import java.util.List;

/**
 * Menu entries of a service number (bottom bar and its pop-up lists), each shown by its name.
 */
public class MenuItemAdapter extends ArrayAdapter<Menus> {
    private final int textViewId;

    public MenuItemAdapter(Context context, int layoutId, int textViewId, List<Menus> menus) {
        super(context, layoutId, textViewId, menus);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and fills the text view, which the next lines
        // overwrite.
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(textViewId);
        Menus menu = getItem(position);
        // A null item leaves the row with empty text.
        textView.setText(menu != null ? menu.getMenuName() : "");
        return view;
    }
}
