/*
 * Base for ListView-style adapters that keep their items in an ArrayList; subclasses supply
 * getView, and this class answers count, item and id lookups from that list.
 */
package com.zj.mobile.phonemeeting.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<T> items;

    public BaseListAdapter(Activity activity, ArrayList<T> items) {
        this.activity = activity;
        // A null list becomes an empty one; a non-null list is kept by reference, so later changes
        // the caller makes to it show up here.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public BaseListAdapter(Activity activity, T[] itemArray) {
        this.activity = activity;
        this.items = new ArrayList<>();
        // The array form copies each element into a new list, so later changes to the array are
        // not seen.
        for (T item : itemArray) {
            this.items.add(item);
        }
    }

    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
