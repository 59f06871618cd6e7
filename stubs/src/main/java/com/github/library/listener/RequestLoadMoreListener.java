// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): hears that the
// load-more footer row came into view (onLoadMoreRequested).
package com.github.library.listener;

public interface RequestLoadMoreListener {

    void onLoadMoreRequested();
}
