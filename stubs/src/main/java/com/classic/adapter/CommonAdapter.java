// Stand-in for the classic CommonAdapter library (com.classic.adapter, not served): a ListView
// adapter over a list whose rows the subclass fills in onUpdate(helper, item, position), one layout
// unless getLayoutResId(item, position) is overridden; getData, replaceAll, add (at an index) and
// remove change the rows.
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mData;
    private final List<Integer> layouts = new ArrayList<>();

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    public int getLayoutResId(T item, int position) {
        return mLayoutResId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        int layout = getLayoutResId(mData.get(position), position);
        int type = layouts.indexOf(layout);
        if (type < 0) {
            layouts.add(layout);
            type = layouts.size() - 1;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mData.get(position);
        int layout = getLayoutResId(item, position);
        BaseAdapterHelper helper;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper
                && ((BaseAdapterHelper) convertView.getTag()).layoutResId == layout) {
            helper = (BaseAdapterHelper) convertView.getTag();
        } else {
            helper = new BaseAdapterHelper(LayoutInflater.from(mContext).inflate(layout, parent, false), layout);
        }
        onUpdate(helper, item, position);
        return helper.convertView;
    }

    public List<T> getData() {
        return mData;
    }

    public void replaceAll(List<T> data) {
        if (mData != data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }
}
