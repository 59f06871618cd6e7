/*
 * RecyclerView decoration that reserves space after each item and paints the theme's listDivider
 * drawable into it. The drawable is read once in the constructor. getItemOffsets reserves a gap
 * below each child (vertical) or to its right (horizontal), and onDraw paints the drawable into
 * that gap for each visible child. Orientation must be one of LinearLayoutManager's two constants.
 */
package com.zj.mobile.phonemeeting.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only the listDivider theme attribute is requested, so index 0 of the TypedArray is that
     * drawable.
     */
    private final static int[] ATTRS = new int[]{android.R.attr.listDivider};

    private String listType;

    private Drawable divider;

    private int orientation;

    public DividerDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable taken from it stays usable.
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than HORIZONTAL or VERTICAL is rejected, so onDraw's else branch only
        // ever sees HORIZONTAL.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's width inside its padding, and its top sits just below the
        // child's bottom margin. For example, a child bottom of 300, a margin of 8 and a 2-pixel
        // drawable give a divider from 308 to 310.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView recyclerView = new RecyclerView(parent.getContext());

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final android.view.View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        if ("todo".equals(listType)) {
            outRect.set(0, 0, 0, 50);
        } else {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
