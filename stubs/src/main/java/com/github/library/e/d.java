// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for RequestLoadMoreListener: a() = onLoadMoreRequested.
package com.github.library.e;

public interface d {

    void a();
}
