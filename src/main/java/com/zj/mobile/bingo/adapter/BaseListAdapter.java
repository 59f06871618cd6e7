/*
 * Generic base for list adapters that take their rows from a list, one layout id for every row.
 * getView obtains a holder through ViewHolder.get, and subclasses fill each row in convert with
 * the item at that position.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;

    protected List<T> items;

    protected Context context;

    protected int layoutId;

    public BaseListAdapter(Context ctx, List<T> lsts, int layoutId) {
        context = ctx;
        // The list is kept by reference, not copied, so getCount and getItem always read the
        // caller's current list.
        items = lsts;

        inflater = LayoutInflater.from(ctx);
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int Position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId,
                position);
        // convert runs on every call, for new and reused rows alike, so subclasses must set every
        // view they use.
        convert(holder, getItem(position), position);
        return holder.getRootView();
    }
}
