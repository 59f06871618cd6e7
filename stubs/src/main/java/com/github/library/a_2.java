// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for the multi-item adapter: each row's layout comes from its
// entity's itemType; the subclass registers them in a() with a(itemType, layoutResId).
package com.github.library;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.List;

public abstract class a_2<T extends com.github.library.c.a_2> extends b_2<T> {

    private SparseIntArray layouts;

    public a_2(Context context, List<T> data) {
        super(context, data);
    }

    /** Registers the layout of every item type through a(itemType, layoutResId). */
    protected abstract void a();

    protected void a(int itemType, int layoutResId) {
        layouts.put(itemType, layoutResId);
    }

    private SparseIntArray layouts() {
        if (layouts == null) {
            layouts = new SparseIntArray();
            a();
        }
        return layouts;
    }

    @Override
    protected int typeOf(int position) {
        return d_3.get(position).getItemType();
    }

    @Override
    protected int layoutFor(int viewType) {
        return layouts().get(viewType);
    }
}
