// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): hears a long
// press on a row (onItemLongClick(view, position)), true when the press was consumed.
package com.github.library.listener;

import android.view.View;

public interface OnRecyclerItemLongClickListener {

    boolean onItemLongClick(View view, int position);
}
