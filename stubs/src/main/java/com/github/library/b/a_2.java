// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for the drag callback: rows of a com.github.library.b_2 are moved in
// any direction while dragged (the adapter starts the drag on a long press); no swipe. The adapter
// hears of the move (b(from, to)), the pick-up (c(holder)) and the drop (b(holder)).
package com.github.library.b;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.github.library.b_2;

public class a_2 extends ItemTouchHelper.Callback {

    private final b_2<?> adapter;

    public a_2(b_2<?> adapter) {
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
        if (fromPosition < 0 || toPosition < 0 || toPosition >= adapter.c().size()
                || fromPosition >= adapter.c().size()) {
            return false;
        }
        return adapter.b(fromPosition, toPosition);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.c(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.b(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
