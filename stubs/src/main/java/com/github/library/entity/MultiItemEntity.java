// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): the
// multi-item entity: itemType picks the row layout in BaseMultiItemAdapter.
package com.github.library.entity;

public abstract class MultiItemEntity {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }
}
