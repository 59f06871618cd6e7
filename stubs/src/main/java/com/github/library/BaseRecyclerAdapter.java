// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): a RecyclerView
// adapter over a list (mData), one layout per row, filled by the subclass's convert(holder, item,
// position). openLoadingMore(true) adds a footer row that asks the RequestLoadMoreListener for the next
// page; notifyDataChangeAfterLoadMore(list, total) adds a page and stops loading more once total is
// reached; addNoMoreView() ends the paging; setItemTouchHelper drags rows after a long press.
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

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = -0x1000;

    protected Context mContext;
    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;
    private int layoutResId;
    private boolean animate = true;
    private int lastAnimated = -1;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private com.github.library.listener.OnRecyclerItemClickListener clickListener;
    private com.github.library.listener.OnRecyclerItemLongClickListener longClickListener;
    private com.github.library.listener.RequestLoadMoreListener loadMoreListener;
    private ItemTouchHelper touchHelper;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutResId) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    protected BaseRecyclerAdapter(Context context, List<T> data) {
        this(context, data, 0);
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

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
        return mData.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled && position == mData.size()) {
            return TYPE_FOOTER;
        }
        return typeOf(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(mContext), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = new BaseViewHolder(mLayoutInflater.inflate(layoutFor(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position);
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
                boolean consumed = longClickListener != null && longClickListener.onItemLongClick(v, position);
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
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (!loadingMore && loadMoreListener != null) {
                loadingMore = true;
                loadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        convert(holder, mData.get(position), position);
        if (animate && position > lastAnimated) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            holder.itemView.startAnimation(fade);
            lastAnimated = position;
        }
    }

    public void openLoadAnimation(boolean animate) {
        this.animate = animate;
    }

    public void setOnRecyclerItemClickListener(com.github.library.listener.OnRecyclerItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnRecyclerItemLongClickListener(com.github.library.listener.OnRecyclerItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void openLoadingMore(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(com.github.library.listener.RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void notifyDataChangeAfterLoadMore(List<T> page, int total) {
        loadingMore = false;
        if (page != null) {
            mData.addAll(page);
        }
        if (mData.size() >= total) {
            loadMoreEnabled = false;
        }
        notifyDataSetChanged();
    }

    public void addNoMoreView() {
        loadingMore = false;
        loadMoreEnabled = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> rows) {
        int start = mData.size();
        mData.addAll(rows);
        notifyItemRangeInserted(start, rows.size());
    }

    public void setData(List<T> rows) {
        mData = rows == null ? new ArrayList<T>() : rows;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        this.touchHelper = helper;
    }

    /** Moves a row while it is dragged (called by SimpleItemTouchHelperCallback). */
    public void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** Number of header rows before the data (none here). */
    public int getHeaderViewCount() {
        return 0;
    }

    /** A dragged row moves from one position to another; true when it moved. */
    public boolean onItemDrag(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
        return true;
    }

    /** A row was picked up for dragging. */
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
    }

    /** A dragged row was dropped. */
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
    }

    /** Whether the row at the position holds data (not the load-more footer). */
    boolean isDataRow(int position) {
        return position >= 0 && position < mData.size();
    }
}
