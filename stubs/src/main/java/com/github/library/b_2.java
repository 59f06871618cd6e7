// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for BaseRecyclerAdapter: a RecyclerView adapter over a list, one
// layout per row, filled by the subclass's a(holder, item, position) (convert). Obfuscated members:
// fields a = context, d_3 = data; a(boolean) = openLoadAnimation; a(e.b_2) / a(e.c) = item click /
// long click listener; b(boolean) = openLoadMore (a footer row that asks e.d for the next page);
// a(e.d) = setOnLoadMoreListener; a(list, total) = add a page, and stop loading more once total is
// reached; g() = no more pages; a(list) = add rows; b(list) = replace rows; c() = getData;
// b(position) = getItem; c(position) = remove; a(ItemTouchHelper) = drag rows after a long press;
// d() = header count; b(from, to) / c(holder) / b(holder) = drag move / start / end.
package com.github.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class b_2<T> extends RecyclerView.Adapter<c_2> {

    private static final int TYPE_FOOTER = -0x1000;

    protected Context a;
    protected List<T> d_3;
    protected LayoutInflater inflater;
    private int layoutResId;
    private boolean animate = true;
    private int lastAnimated = -1;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private com.github.library.e.b_2 clickListener;
    private com.github.library.e.c longClickListener;
    private com.github.library.e.d loadMoreListener;
    private ItemTouchHelper touchHelper;

    public b_2(Context context, List<T> data, int layoutResId) {
        this.a = context;
        this.d_3 = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    protected b_2(Context context, List<T> data) {
        this(context, data, 0);
    }

    protected abstract void a(c_2 holder, T item, int position);

    /** The layout of a row of the given view type. */
    protected int layoutFor(int viewType) {
        return layoutResId;
    }

    /** The view type of a data row. */
    protected int typeOf(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return d_3.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled && position == d_3.size()) {
            return TYPE_FOOTER;
        }
        return typeOf(position);
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(a);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(a), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new c_2(footer);
        }
        final c_2 holder = new c_2(inflater.inflate(layoutFor(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.a(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                boolean consumed = longClickListener != null && longClickListener.a(v, position);
                if (touchHelper != null) {
                    touchHelper.startDrag(holder);
                    consumed = true;
                }
                return consumed;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (!loadingMore && loadMoreListener != null) {
                loadingMore = true;
                loadMoreListener.a();
            }
            return;
        }
        a(holder, d_3.get(position), position);
        if (animate && position > lastAnimated) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            holder.itemView.startAnimation(fade);
            lastAnimated = position;
        }
    }

    public void a(boolean animate) {
        this.animate = animate;
    }

    public void a(com.github.library.e.b_2 listener) {
        this.clickListener = listener;
    }

    public void a(com.github.library.e.c listener) {
        this.longClickListener = listener;
    }

    public void b(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    public void a(com.github.library.e.d listener) {
        this.loadMoreListener = listener;
    }

    public void a(List<T> page, int total) {
        loadingMore = false;
        if (page != null) {
            d_3.addAll(page);
        }
        if (d_3.size() >= total) {
            loadMoreEnabled = false;
        }
        notifyDataSetChanged();
    }

    public void g() {
        loadingMore = false;
        loadMoreEnabled = false;
        notifyDataSetChanged();
    }

    public void a(List<T> rows) {
        int start = d_3.size();
        d_3.addAll(rows);
        notifyItemRangeInserted(start, rows.size());
    }

    public void b(List<T> rows) {
        d_3 = rows == null ? new ArrayList<T>() : rows;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public List<T> c() {
        return d_3;
    }

    public T b(int position) {
        return d_3.get(position);
    }

    public void c(int position) {
        d_3.remove(position);
        notifyItemRemoved(position);
    }

    public void a(ItemTouchHelper helper) {
        this.touchHelper = helper;
    }

    /** Moves a row while it is dragged (called by com.github.library.b.a_2). */
    public void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(d_3, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(d_3, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** Number of header rows before the data (none here); d() in the callers' obfuscated name. */
    public int d() {
        return 0;
    }

    /** A dragged row moves from one position to another (onItemMove); true when it moved. */
    public boolean b(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
        return true;
    }

    /** A row was picked up for dragging (onItemDragStart). */
    public void c(RecyclerView.ViewHolder viewHolder) {
    }

    /** A dragged row was dropped (onItemDragEnd). */
    public void b(RecyclerView.ViewHolder viewHolder) {
    }

    /** Whether the row at the position holds data (not the load-more footer). */
    boolean isDataRow(int position) {
        return position >= 0 && position < d_3.size();
    }
}
