/*
 * Draws a vertical column of letters and reports which letter the finger is on. onDraw places
 * letter i on a baseline i steps below one third of the view height. dispatchTouchEvent inverts
 * that same formula to turn a touch Y into an index, so both must use the same step. LastIndex is
 * the shared state: touch handling sets it and calls invalidate, onDraw paints that letter red,
 * and lifting the finger clears it.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.chat.R;
import custom.DensityUtils;

public class RightCharacterListView extends View{
	// 字母选中后的监听器
	private LetterChangedListener listener = null;
	// 画笔的变量
	private Paint paint = new Paint();
	// 显示的字母数组
	private String[] letters = { "", };
	// 上个选中的字母索引
	private int LastIndex = -1;
	/**
	 * 移动事件监听接口
	 */
	public interface LetterChangedListener {
		public void onLetterChanged(String letter);
	}
	
	public RightCharacterListView(Context context) {
		super(context);
		initPaint();
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RightCharacterListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public String[] getLetterArray() {
		return this.letters;
	}

	/**
	 * Stores the caller's array reference and does not call invalidate, so the new letters show on
	 * the next redraw.
	 */
	public void setLetterArray(String[] letters) {
		this.letters = letters;
	}

	private void initPaint() {
		// 设置画笔的颜色
		paint.setColor(getResources().getColor(R.color.gray_approve_already));
		// 设置字体样式
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// 设置抗锯齿
		paint.setAntiAlias(true);
		// 设置字体大小
		float textSize = DensityUtil.dpToPx(12);
		paint.setTextSize(textSize);
	}

	private void resetPaintColor() {
		paint.setColor(getResources().getColor(R.color.gray_approve_already));
	}

	private boolean layoutApplied=false;
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Scaling runs only on the first call; later calls pass their params to super unchanged.
		if (!layoutApplied) {
			layoutApplied = true;
			DensityUtils.scaleLayoutParams(this, params);
		}
		super.setLayoutParams(params);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获得View的高宽
		int height = getHeight();
		int width = getWidth();
		// This step must match the divisor in dispatchTouchEvent, or touches map to the wrong
		// letter.
		float itemHeight = DensityUtil.dpToPx(20-5);
		// 循环递增打印字母
		for (int i = 0; i < letters.length; i++) {
			// 如果有选中
			if (i == LastIndex) {
				// 选中字母为红色
				paint.setColor(Color.RED);
			}
			// x centres the glyph; y is a text baseline. Example: height 900 and a 45 px step give
			// baselines 300, 345, 390 and so on.
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			float y = i * itemHeight + height / 3;
			// 画出字母
			canvas.drawText(letters[i], x, y, paint);
			// 恢复画笔的颜色
			resetPaintColor();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) { // 触摸事件处理
		final int action = event.getAction(); // 获得动作
		final float y = event.getY(); // 获得Y坐标
		final int oldSelected = LastIndex; // 上个索引位置
		// 计算目前索引位置
		final int newSelected = (int) ((y - getHeight() / 3) / DensityUtil.dpToPx(20-5));
		// With height 900 and a 45 px step, y = 400 gives (400 - 300) / 45 = 2.2, truncated to
		// index 2. The cast truncates toward zero, so y = 280 also yields index 0.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下
			if ((oldSelected != newSelected) && (listener != null)) {
				// Down and move both fire only for a new index, an index inside the array and a
				// listener that is set; without a listener the highlight never moves.
				if (newSelected >= 0 && newSelected < letters.length) {
					listener.onLetterChanged(letters[newSelected]);
					LastIndex = newSelected;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动
			if ((oldSelected != newSelected) && (listener != null)) {
				if (newSelected >= 0 && newSelected < letters.length) {
					listener.onLetterChanged(letters[newSelected]);
					LastIndex = newSelected;
					invalidate();
				}
			}
			break;
		// Resetting to -1 lets the next down fire again even on the same letter.
		case MotionEvent.ACTION_UP:
			// 手指抬起
			LastIndex = -1;
			invalidate();
			break;
		}
		// Returning true without calling super consumes every event, so onTouchEvent and any
		// attached touch listener never run.
		return true;
	}

	/**
	 * 设置滑动字母改变监听器
	 */
	public void setOnTouchingLetterChangedListener(
			LetterChangedListener listener) {
		this.listener = listener;
	}

}
