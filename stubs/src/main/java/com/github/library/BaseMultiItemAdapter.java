// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): the
// multi-item adapter: each row's layout comes from its entity's itemType; the subclass registers them
// in addItemLayout() with addItemType(itemType, layoutResId).
package com.github.library;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.List;

public abstract class BaseMultiItemAdapter<T extends com.github.library.entity.MultiItemEntity> extends BaseRecyclerAdapter<T> {

    private SparseIntArray layouts;

    public BaseMultiItemAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /** Registers the layout of every item type through addItemType(itemType, layoutResId). */
    protected abstract void addItemLayout();

    protected void addItemType(int itemType, int layoutResId) {
        layouts.put(itemType, layoutResId);
    }

    private SparseIntArray layouts() {
        if (layouts == null) {
            layouts = new SparseIntArray();
            addItemLayout();
        }
        return layouts;
    }

    @Override
    protected int typeOf(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int layoutFor(int viewType) {
        return layouts().get(viewType);
    }
}
