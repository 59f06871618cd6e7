// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): the drag
// callback: rows of a BaseRecyclerAdapter are moved in any direction while dragged (the adapter starts
// the drag on a long press); no swipe. The adapter hears of the move (onItemDrag(from, to)), the
// pick-up (onItemSelected(holder)) and the drop (onItemClear(holder)).
package com.github.library.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.github.library.BaseRecyclerAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BaseRecyclerAdapter<?> adapter;

    public SimpleItemTouchHelperCallback(BaseRecyclerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        if (fromPosition < 0 || toPosition < 0 || toPosition >= adapter.getData().size()
                || fromPosition >= adapter.getData().size()) {
            return false;
        }
        return adapter.onItemDrag(fromPosition, toPosition);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onItemClear(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
