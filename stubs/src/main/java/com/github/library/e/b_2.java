// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for OnRecyclerItemClickListener: a(view, position) = onItemClick.
package com.github.library.e;

import android.view.View;

public interface b_2 {

    void a(View view, int position);
}
