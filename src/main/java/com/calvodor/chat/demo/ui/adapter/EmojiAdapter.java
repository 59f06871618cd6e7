/*
 * Shows one page of emoji as image cells built in code, one per drawable id in the list, with id 0
 * standing for the delete key.
 */
package com.calvodor.chat.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zj.mobile.chat.R;

import java.util.List;

/**
 * Cells of one emoji page; the icon id 0 is the delete cell.
 */
public class EmojiAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> icons;

    public EmojiAdapter(Context context, List<Integer> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only an ImageView made here is reused; anything else gets a new cell.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // Cell height is 1.5 times the emoji width used in the edit box, truncated first: a
            // dimension of 21.7 px gives 21 * 3 / 2 = 31 px.
            int size = (int) context.getResources().getDimension(R.dimen.rkcloud_chat_emoji_inedittext_width) * 3 / 2;
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        int icon = icons.get(position);
        // Android never gives a resource the id 0, so 0 can mark the delete cell.
        imageView.setImageResource(icon != 0 ? icon : R.drawable.rkcloud_chat_emoji_delete);
        return imageView;
    }
}
