/*
 * Generic single-layout list adapter that holds its own copy of the items and recycles row views.
 * A subclass supplies the layout id, a holder factory and bindView. getView inflates and builds a
 * holder only for new rows, keeps the holder in the view's tag, and binds data on every call.
 */
package com.zj.mobile.moments.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zj.mobile.moments.adapter.base.item.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Adapter模版
 */
public abstract class HolderAdapter<T,V extends ViewHolder> extends BaseAdapter{
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public HolderAdapter(Context context, List<T> items) {
        this.context = context;
        // Copies the element references into a fresh list, so later adds or removes on the
        // caller's list do not reach the adapter; a null list throws here.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder = null;
        View view = null;
        // Only a new row is inflated and given a holder whose initViews runs once; recycled rows
        // reuse the holder kept in their tag.
        if (convertView == null) {
            view = inflater.inflate(getLayoutId(), parent, false);
            holder = createHolder();
            holder.initViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (V) view.getTag();
        }
        // Binding runs for both new and recycled rows, so bindView must overwrite every field it
        // sets.
        bindView(position, getItem(position), holder);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void bindView(int position, T data, V holder);

    public abstract V createHolder();

}
