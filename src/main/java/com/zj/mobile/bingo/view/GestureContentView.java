/*
 * Lays out nine gesture nodes in a 3 by 3 grid of square cells, each a third of the screen width,
 * and pairs them with a GestureDrawline built from the same node list. createNodes adds the
 * ImageViews and records each node's bounds and its number from 1 to 9, and onLayout places the
 * children at those same bounds. setParentView sizes both views to a square the width of the
 * screen and adds the line view, then this grid, to the parent.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.GesturePoint;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup
{
	private GestureDrawline drawLine;
	private boolean enabled;
	// 保存每个点的数组
	private List<GesturePoint> nodes;
	private Context context;
	// each node is inset by cellSize / padding inside its cell
	private int padding = 5;
	private int cellSize;
	private int[] screenSize;

	public GestureContentView(Context context, boolean enabled, GestureDrawline.PatternListener patternListener)
	{
		super(context);
		screenSize = AppUtil.getScreenSize(context);
		// On a screen 1080 pixels wide, cellSize is 360 and the inset is 360 / 5 = 72, so node 1
		// spans 72 to 288 on both axes and node 2 starts at 432.
		cellSize = screenSize[0] / 3;
		nodes = new ArrayList<GesturePoint>();
		this.context = context;
		this.enabled = enabled;
		createNodes();
		drawLine = new GestureDrawline(context, nodes, enabled, patternListener);
	}

	private void createNodes()
	{
		for (int i = 0; i < 9; i++)
		{
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.gesture_node_normal);
			addView(iv);
			this.invalidate();

			int row = i / 3;
			int column = i % 3;
			int leftSpace = column * cellSize + cellSize / padding;
			int topSpace = row * cellSize + cellSize / padding;
			int rightSpace = column * cellSize + cellSize - cellSize / padding;
			int bottomSpace = row * cellSize + cellSize - cellSize / padding;

			// Node numbers run 1 to 9 from left to right and top to bottom; for example, index 4
			// (row 1, column 1) is node 5.
			GesturePoint point = new GesturePoint(leftSpace, rightSpace, topSpace, bottomSpace, iv, i + 1);
			nodes.add(point);
		}
	}

	public void setParentView(ViewGroup parent)
	{
		android.view.ViewGroup.LayoutParams gestureDrawlineLayoutParams = new android.view.ViewGroup.LayoutParams(screenSize[0], screenSize[0]);
		this.setLayoutParams(gestureDrawlineLayoutParams);
		drawLine.setLayoutParams(gestureDrawlineLayoutParams);
		parent.addView(drawLine);
		// Adding this view after the line view puts it later in the parent's child order.
		parent.addView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			// These bounds repeat the formula used in createNodes, so the two must be changed
			// together.
			int row = i / 3;
			int column = i % 3;
			getChildAt(i).layout(column * cellSize + cellSize / padding, row * cellSize + cellSize / padding,
					column * cellSize + cellSize - cellSize / padding, row * cellSize + cellSize - cellSize / padding);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setClearDelay(long timeOut)
	{
		drawLine.showErrorAndReset(timeOut);
	}
}
