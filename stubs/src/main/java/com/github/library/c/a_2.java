// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for the multi-item entity: itemType picks the row layout in
// com.github.library.a_2.
package com.github.library.c;

public abstract class a_2 {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }
}
