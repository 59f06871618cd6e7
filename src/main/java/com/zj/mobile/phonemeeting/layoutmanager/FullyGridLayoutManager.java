/*
 * Sizes a grid RecyclerView to fit its content by adding up item sizes instead of taking the
 * parent's size. onMeasure visits each position and calls measureItem, which writes a width and
 * height into the shared itemSize array. The loop reads those values back at once, so the array is
 * scratch state that every measure pass reuses. Rows (vertical) or columns (horizontal) are
 * counted from the positions where a new span line starts.
 */
package com.zj.mobile.phonemeeting.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {
	
	/**
	 * Scratch buffer that measureItem fills: index 0 holds width plus left and right margins, and
	 * index 1 holds height plus top and bottom margins.
	 */
	private int[] itemSize = new int[2];
	
	public FullyGridLayoutManager(Context context, int spanCount){
		super(context,spanCount);
	}
	
	public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
						  int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);
		int measureWidth = 0;
		int measureHeight = 0;
		int count = getItemCount();
		int spanCount = getSpanCount();
		// One item extent is added at each line start. For example, in vertical mode with 3 spans
		// and 7 items, positions 0, 3 and 6 each add a height, giving three rows. The cross size
		// is taken once, from position 0.
		for (int i = 0; i < count; i++) {
			int specWidth = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
			int specHeight = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
			measureItem(recycler, i, specWidth, specHeight, itemSize);
			if (getOrientation() == HORIZONTAL) {
				if (i % spanCount == 0) {
					measureWidth += itemSize[0];
				}
				if (i == 0) {
					measureHeight = itemSize[1];
				}
			} else {
				if (i % spanCount == 0) {
					measureHeight += itemSize[1];
				}
				if (i == 0) {
					measureWidth = itemSize[0];
				}
			}
		}
		// EXACTLY replaces the content sum with the parent's size, while AT_MOST and UNSPECIFIED
		// keep the sum as computed.
		switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				measureWidth = width;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
 
		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				measureHeight = height;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}
 
	/**
	 * The view fetched is the same one whatever position is passed, so every cell is treated as
	 * having that item's size. An exception is printed and leaves itemSize unchanged, which means
	 * zeros on the first call.
	 */
	private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] itemSize) {
		if (position < getItemCount()) {
			try {
				// always measures the first item
				View view = recycler.getViewForPosition(0);
				if (view != null) {
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
					int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
							getPaddingLeft() + getPaddingRight(), params.width);
					int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
							getPaddingTop() + getPaddingBottom(), params.height);
					view.measure(childWidthSpec, childHeightSpec);
					itemSize[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
					itemSize[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
					// Hands the measured view back to the recycler so the later layout pass can
					// reuse it.
					recycler.recycleView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 
		}
	}

}
