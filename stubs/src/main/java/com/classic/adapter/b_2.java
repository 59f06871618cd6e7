// Stand-in for the classic CommonAdapter library (com.classic.adapter, not served), under the obfuscated
// name the callers use for CommonAdapter: a ListView adapter over a list whose rows the subclass fills
// in a(helper, item, position) (onUpdate). Obfuscated members: a(item, position) = getLayoutResId (one
// layout unless overridden); a() = getData; a(list) = replaceAll; a(position, item) = add at;
// a(position) = remove.
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class b_2<T> extends BaseAdapter {

    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mData;
    private final List<Integer> layouts = new ArrayList<>();

    public b_2(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void a(a_2 helper, T item, int position);

    public int a(T item, int position) {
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
        int layout = a(mData.get(position), position);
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
        int layout = a(item, position);
        a_2 helper;
        if (convertView != null && convertView.getTag() instanceof a_2
                && ((a_2) convertView.getTag()).layoutResId == layout) {
            helper = (a_2) convertView.getTag();
        } else {
            helper = new a_2(LayoutInflater.from(mContext).inflate(layout, parent, false), layout);
        }
        a(helper, item, position);
        return helper.convertView;
    }

    public List<T> a() {
        return mData;
    }

    public void a(List<T> data) {
        if (mData != data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void a(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void a(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }
}
