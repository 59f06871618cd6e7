// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): hears a click
// on a row (onItemClick(view, position)).
package com.github.library.listener;

import android.view.View;

public interface OnRecyclerItemClickListener {

    void onItemClick(View view, int position);
}
