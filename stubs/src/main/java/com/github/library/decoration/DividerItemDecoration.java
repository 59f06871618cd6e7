// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served): the divider
// decoration, a 1px light grey line below and to the right of every row (grid and list). Its name in
// the library is not known, so it is named by what it draws.
package com.github.library.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SIZE = 1;
    private final Paint paint = new Paint();

    public DividerItemDecoration() {
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, SIZE, SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + SIZE, child.getBottom() + SIZE, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + SIZE, child.getBottom(), paint);
        }
    }
}
