// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for OnRecyclerItemLongClickListener: a(view, position) =
// onItemLongClick, true when the press was consumed.
package com.github.library.e;

import android.view.View;

public interface c {

    boolean a(View view, int position);
}
