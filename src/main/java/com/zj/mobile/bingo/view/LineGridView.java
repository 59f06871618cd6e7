/*
 * GridView that draws divider lines over its cells after the children are drawn. It gets the
 * column count by dividing the grid width by the first child's width, then gives each cell right
 * and/or bottom lines according to where the cell sits.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zj.mobile.chat.R;

/**
 * 自定义GridView
 * 
 */
public class LineGridView extends GridView {

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView1 = getChildAt(0);
		// With no children or a zero-width first child there is nothing to measure, and the column
		// division would be by zero.
		if (localView1 == null || localView1.getWidth() == 0) {
			return;
		}
		// 获取列数
		int i = getWidth() / localView1.getWidth();
		// 单元格数量
		int j = getChildCount();
		Paint localPaint;
		localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		// Divider colour comes from the dividingline colour resource.
		localPaint.setColor(getContext().getResources().getColor(
				R.color.dividingline));
		// Most cells get a right and a bottom line, last-column cells get only a bottom line, and
		// cells in a short last row get only a right line. E.g. 7 cells in 3 columns: j - j % i =
		// 6, so cells 3 and 6 get bottom lines only, cell 7 a right line only, and the rest both.
		for (int k = 0; k < j; k++) {
			View childView = getChildAt(k);
			if ((k + 1) % i == 0) {
				canvas.drawLine(childView.getLeft(), childView.getBottom(), childView.getRight(),
						childView.getBottom(), localPaint);
			} else if ((k + 1) > j - (j % i)) {
				canvas.drawLine(childView.getRight(), childView.getTop(),
						childView.getRight(), childView.getBottom(),
						localPaint);
			} else {
				canvas.drawLine(childView.getRight(), childView.getTop(),
						childView.getRight(), childView.getBottom(),
						localPaint);
				canvas.drawLine(childView.getLeft(), childView.getBottom(),
						childView.getRight(), childView.getBottom(),
						localPaint);
			}
		}
		// Adds right-hand lines for the empty slots of a short last row, stepping one cell width
		// at a time from the last cell's right edge. With 7 cells in 3 columns that is i - j % i =
		// 2 lines, the first on the last cell's own right edge.
		if (j % i != 0) {
			for (int k = 0; k < (i - (j % i)); k++) {
				View lastChildView = getChildAt(j - 1);
				canvas.drawLine(lastChildView.getRight() + (lastChildView.getWidth() * k),
						lastChildView.getTop(), lastChildView.getRight() + (lastChildView.getWidth() * k),
						lastChildView.getBottom(), localPaint);
			}
		}
	}

}
