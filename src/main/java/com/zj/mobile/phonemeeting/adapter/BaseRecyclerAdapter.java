/*
 * Base for RecyclerView adapters that keep their items in an ArrayList, with helpers that change
 * the list and send the matching change notification; subclasses supply holder creation and
 * binding.
 */
package com.zj.mobile.phonemeeting.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Activity activity;
    protected ArrayList<T> items;

    public BaseRecyclerAdapter(Activity activity, ArrayList<T> items) {
        super();
        // Item ids are just positions, so they are declared unstable.
        setHasStableIds(false);
        this.activity = activity;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public void replaceItems(Collection<T> items) {
        // A null collection is ignored and leaves the current items and display as they are.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (items.contains(item)) {
            // The index is taken before removal so the notification names the row's old position;
            // only the first equal element is removed.
            int index = items.indexOf(item);
            boolean removed = items.remove(item);

            if (removed) {
                super.notifyItemRemoved(index);
            }
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
