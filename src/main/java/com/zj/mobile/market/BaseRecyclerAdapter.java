/*
 * Base RecyclerView adapter that holds a list of items and one layout resource, inflates that
 * layout for every row and leaves building the holder to subclasses through createViewHolder.
 */
package com.zj.mobile.market;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Stored by reference, not copied, so clearItems also empties the list the caller passed in.
     */
    protected ArrayList<T> items;

    private int layoutResId;

    public BaseRecyclerAdapter(ArrayList<T> items, @LayoutRes int layoutResId) {
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not recycled between positions and
        // onCreateViewHolder receives the position as viewType.
        return position;
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; with layoutResId zero or below nothing is inflated
        // and null is returned.
        return layoutResId > 0 ? createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false)) : null;
    }

    public abstract VH createViewHolder(View item);

    public void setItems(ArrayList<T> items) {
        // Null input is ignored, keeping the current list and skipping the refresh.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        // Setting the list to null after clearing makes getItemCount return 0 and getItem return
        // null.
        items = null;
        notifyDataSetChanged();
    }
}
