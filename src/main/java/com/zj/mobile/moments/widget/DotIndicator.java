/*
 * Draws a centred horizontal row of round dots, one per page, whose colour marks the selected
 * page. setDotViewNum rebuilds the dots and resets the selection to the first one, and
 * setCurrentSelection moves it; both repaint every dot through updateDots.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots under the photo pager: one per photo, the current one white, the rest grey. Hidden
 * for a single photo.
 */
public class DotIndicator extends LinearLayout {
    private int currentSelection;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotViewNum(int num) {
        removeAllViews();
        // Dots are 6 dp square: at density 2.0 that is 12 px, with 6 px margins on each side, so
        // neighbouring dots sit 12 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // With zero or one dot the whole row is hidden.
        setVisibility(num > 1 ? VISIBLE : GONE);
        currentSelection = 0;
        updateDots();
    }

    public void setCurrentSelection(int selection) {
        currentSelection = selection;
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A selection outside 0..count-1 leaves every dot grey.
            shape.setColor(i == currentSelection ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }
}
