/*
 * Turns taps and long presses on a RecyclerView into item callbacks for a subclass. Every touch
 * event goes to a GestureDetectorCompat. Its TapGestureListener finds the child view under the
 * touch point and calls onItemClick or onItemLongClick with that child's ViewHolder.
 */
package com.zj.mobile.phonemeeting.util;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerClickListener(RecyclerView view) {
        this.recyclerView = view;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView e, MotionEvent event) {
        // Returning false means events are never intercepted, so scrolling and child views still
        // receive them while the detector only watches. For the same reason, RecyclerView does not
        // route later events to onTouchEvent.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder holder);

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            boolean result = false;

            // A tap on padding or in a gap between items finds no child, so no callback fires and
            // false is returned.
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                onItemClick(viewHolder);

                result = true;
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                onItemLongClick(viewHolder);
            }
        }

    }
}
