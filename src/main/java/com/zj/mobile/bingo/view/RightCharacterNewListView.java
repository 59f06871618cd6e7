/*
 * Draws a vertical column of letters, marks the selected one with a white letter on a filled
 * circle, and reports the touched letter to a listener. onDraw lays letter i on a baseline i steps
 * below one third of the view height. dispatchTouchEvent inverts that formula to get an index.
 * Unlike a plain highlight that clears on release, the selection stored in LastIndex survives
 * finger-up. The touching flag only tracks whether a finger is down and drives an extra canvas
 * fill in onDraw.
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

import com.zj.mobile.chat.R;
import custom.DensityUtils;

public class RightCharacterNewListView extends View{
	// 字母选中后的监听器
	private NewLetterChangedListener listener = null;
	// 画笔的变量
	private Paint paint = new Paint();
	// 显示的字母数组
	private String[] letters = { "", };
	// 上个选中的字母索引
	private int LastIndex = -1;
	/**
	 * 移动事件监听接口
	 */
	public interface NewLetterChangedListener {
		public void onLetterChanged(String letter);
	}

	public RightCharacterNewListView(Context context) {
		super(context);
		initPaint();
	}

	public RightCharacterNewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RightCharacterNewListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public String[] getLetterArray() {
		return this.letters;
	}

	/**
	 * Stores the reference without redrawing; call invalidate to show new letters at once.
	 */
	public void setLetterArray(String[] letters) {
		this.letters = letters;
	}

	private void initPaint() {
		// 设置画笔的颜色
		paint.setColor(getResources().getColor(R.color.black_lable));
		// 设置字体样式
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// 设置抗锯齿
		paint.setAntiAlias(true);
		// 设置字体大小
		float textSize = DensityUtils.scaleSize(16);
		paint.setTextSize(textSize);
	}

	private void resetPaintColor() {
		paint.setColor(getResources().getColor(R.color.black_lable));
	}

	private boolean layoutApplied = false;

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// scaleLayoutParams runs only for the first params set on this view; later params reach
		// super unscaled.
		if (!layoutApplied) {
			layoutApplied = true;
			DensityUtils.scaleLayoutParams(this, params);
		}
		super.setLayoutParams(params);
	}

	/**
	 * True from ACTION_DOWN until ACTION_UP; onDraw fills the canvas with a fully transparent
	 * colour while it is set.
	 */
	boolean touching = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#00000000"));
		}
		// 获得View的高宽
		int height = getHeight();
		int width = getWidth();
		// The step must equal the divisor in dispatchTouchEvent.
		float itemHeight = DensityUtils.scaleSize(30);
		// 循环递增打印字母
		for (int i = 0; i < letters.length; i++) {
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			float y = i * itemHeight + height / 3;
			// 如果有选中
			if (i == LastIndex) {
				paint.setColor(Color.parseColor("#51B5FF"));
				// The circle centre is the baseline raised by half the text size plus a small
				// offset, so it sits roughly behind the glyph's middle.
				canvas.drawCircle(width/2, y-paint.getTextSize()/2+DensityUtils.scaleSize(2), DensityUtils.scaleLength(13), paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(letters[i], x, y, paint);
			} else {
				// 画出字母
				canvas.drawText(letters[i], x, y, paint);
			}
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
        final int newSelected = (int) ((y - getHeight() / 3)
                / DensityUtils.scaleSize(30));
        switch (action) {
        // Unlike move, down notifies even when the index equals the current selection, so tapping
        // the already-selected letter reports it again.
        case MotionEvent.ACTION_DOWN:
            // 手指按下
        	touching = true;
            if (listener != null) {
                if (newSelected >= 0 && newSelected < letters.length) {
                    listener.onLetterChanged(letters[newSelected]);
                    LastIndex = newSelected;
                    invalidate();
                }
            }
            break;
        // During a drag the listener hears only index changes; touches above the first row or
        // below the last are ignored.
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
        // The finger-up case leaves LastIndex in place, so the selected letter stays highlighted
        // after release.
        case MotionEvent.ACTION_UP:
            // 手指抬起
        	touching = false;
            invalidate();
            break;
        }
        // Consuming every event here without calling super means the onTouchEvent override below
        // is never reached through normal dispatch.
        return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 设置滑动字母改变监听器
	 */
	public void setOnTouchingLetterChangedListener(NewLetterChangedListener listener) {
		this.listener = listener;
	}

}
