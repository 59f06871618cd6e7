/*
 * Extends RecyclerView to fire a load-more callback when scrolling stops with the last item fully
 * visible, but only when the content is taller than the activity's content area minus 50 dp. A
 * pre-draw listener registered on attach keeps contentOverflows current. A scroll listener tracks
 * the last completely visible position and, on idle, sets isLoadingMore and calls the listener;
 * callers clear the flag through setIsLoadingMore. Upward scrolling is also reported as possible
 * while the first child sits above the top edge.
 */
package com.zj.mobile.phonemeeting.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.zj.mobile.moments.utils.DensityUtil;

/**
 * 上拉加载更多 以及 Recyclerview 内容过少 引起的错误
 */

public class FixedBugRecyclerView extends RecyclerView {

	/**
	 * 假如没有滑到底部, 继续上拉，不会加载
	 */

	private boolean contentOverflows = false;//内容是否超过屏幕

	/**
	 * Set to true before onLoadMore runs, and it blocks further calls until the caller passes
	 * false to setIsLoadingMore.
	 */
	private boolean isLoadingMore = false;

	private OnLoadMoreListener loadMoreListener;

	/**
	 * Kept so that onDetachedFromWindow can unregister the same listener instance it added.
	 */
	private ViewTreeObserver.OnPreDrawListener overflowListener;

	public FixedBugRecyclerView(Context context) {
		super(context);
	}

	public FixedBugRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedBugRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	private void addLoadMoreListener() {
		super.addOnScrollListener(new OnScrollListener() {
			// Updated on each scroll. A value of -1 from the layout manager means no item is fully
			// visible, so the idle check cannot match.
			int lastVisiblePosition;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Example: with 20 items, position 19 fully visible and the list idle, 19 + 1
				// equals 20, so the load fires once while isLoadingMore is false.
				if (getAdapter().getItemCount() > 0 &&
						newState == RecyclerView.SCROLL_STATE_IDLE &&
						contentOverflows && !isLoadingMore &&
						lastVisiblePosition + 1 == getAdapter().getItemCount()) {
					isLoadingMore = true;
					if (getOnLoadMoreListener() != null) {
						getOnLoadMoreListener().onLoadMore();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (getAdapter().getItemCount() > 0) {
					// This cast requires a LinearLayoutManager or a subclass of it, such as
					// GridLayoutManager.
					lastVisiblePosition = ((LinearLayoutManager) getLayoutManager())
							.findLastCompletelyVisibleItemPosition();
				}
			}

		});
	}

	public OnLoadMoreListener getOnLoadMoreListener() {
		return loadMoreListener;
	}

	/**
	 * Only a non-null listener registers the scroll listener that drives loading.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		if (loadMoreListener != null) {
			addLoadMoreListener();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The overflow check needs the activity window. In any other context contentOverflows
		// stays false, so load-more never fires.
		if (getContext() instanceof Activity) {
			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(overflowListener =
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int contentHeight = computeVerticalScrollRange();
							int containerHeight = ((Activity) getContext())
									.getWindow().getDecorView()
									.findViewById(android.R.id.content)
									.getHeight() - DensityUtil.dip2px(getContext(), 50);
							contentOverflows = contentHeight > containerHeight;
							// Runs on every frame while attached, so rows added later are
							// measured; returning true lets this frame draw.
							return true;
						}
					});
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if (overflowListener != null) {
			getViewTreeObserver().removeOnPreDrawListener(overflowListener);
			overflowListener = null;
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	@Override
	public boolean canScrollVertically(int direction) {
		boolean canScrollVertically = false;
		// Directions below 1 (upward and zero) get an extra check: a first child with a negative
		// top is scrolled partly past the top, so upward scrolling is reported as possible.
		if (direction < 1) {
			canScrollVertically = super.canScrollVertically(direction);
			if (!canScrollVertically && getChildAt(0) != null) {
				//获取当前列表第一个可以是头部，获取距离父容器顶部的距离
				//假如值为负，说明是已经超过顶部
				int top = getChildAt(0).getTop();
				if (top < 0) canScrollVertically = true;
			}
		} else {
			canScrollVertically = super.canScrollVertically(direction);
		}
		return canScrollVertically;



	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
