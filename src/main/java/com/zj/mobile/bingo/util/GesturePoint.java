/*
 * Models one node of a gesture grid: its pixel bounds, a center derived from them, an index, and a
 * state that drives the node's background drawable.
 */
package com.zj.mobile.bingo.util;

import android.widget.ImageView;

import com.zj.mobile.chat.R;

public class GesturePoint {
	
	private int leftX, rightX, topY, bottomY;//四个边的坐标
	private int centerX, centerY;//中心坐标
	private int state;//状态：0-普通状态、1-选中状态、2-错误状态
	private int index;//圆点索引
	private ImageView imageView;
	
	public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView imageView, int index) {
		super();
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.imageView = imageView;
		// Integer division truncates, e.g. leftX 100 and rightX 151 give centerX 125.
		centerX = (leftX + rightX) / 2;
		centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}
	
	public int getState() {
		return state;
	}

	/**
	 * States other than 0, 1 and 2 are stored but leave the background unchanged; states 0 to 2
	 * need a non-null imageView.
	 */
	public void setState(int state) {
		this.state = state;
		switch(state){
		case 0://普通
			imageView.setBackgroundResource(R.drawable.gesture_node_normal);
			break;
		case 1://选中
			imageView.setBackgroundResource(R.drawable.gesture_node_pressed);
			break;
		case 2://错误
			imageView.setBackgroundResource(R.drawable.gesture_node_wrong);
			break;
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * State, index and center are left out, so a point's hash stays the same while its state
	 * changes, and two points with equal bounds and view are equal whatever their index.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		GesturePoint other = (GesturePoint) obj;
		if (bottomY != other.bottomY) return false;
		if (imageView == null) {
			if (other.imageView != null) return false;
		} else if (!imageView.equals(other.imageView)) return false;
		if (leftX != other.leftX) return false;
		if (rightX != other.rightX) return false;
		if (topY != other.topY) return false;
		return true;
	}

	@Override
	public String toString() {
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY=" + bottomY + "]";
	}
	
}
