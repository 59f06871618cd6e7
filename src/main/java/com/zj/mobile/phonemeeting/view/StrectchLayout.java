/*
 * Makes a RelativeLayout whose height follows its width: it takes the width the parent allows,
 * then measures its children with that width and a height ten dp larger, both forced to EXACTLY.
 */
package com.zj.mobile.phonemeeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zj.mobile.bingo.util.DensityUtil;

public class StrectchLayout extends RelativeLayout {

	public StrectchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StrectchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrectchLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		// 获取总的宽度  
		int width = getMeasuredWidth();

		// 最终设置宽度和高度
		int finalWidthMeasure = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		// For a 300-pixel width, the height becomes 300 plus the pixel value of 10 dp; the
		// parent's height spec plays no part.
		int finalHeightMeasure = MeasureSpec.makeMeasureSpec(width + DensityUtil.dip2px(10),
				MeasureSpec.EXACTLY);
		super.onMeasure(finalWidthMeasure, finalHeightMeasure);

	}
}
