/*
 * Shows one photo scaled to fit inside the view and turns touches into gestures through a
 * GestureDetector. A confirmed single tap goes to the tap listener with the touch coordinates, and
 * a long press becomes the view's long click.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Photo of the photo pager, fitted to the screen; reports single taps with their position.
 */
public class MPhotoView extends ImageView {
    private OnViewTapListener onViewTapListener;
    private final GestureDetector gestureDetector;

    public MPhotoView(Context context) {
        this(context, null);
    }

    public MPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it no tap or long press would be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener set, the tap is not consumed and the method returns false.
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(MPhotoView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Runs whatever long-click listener has been set on the view.
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, and only events it does not consume fall through to
        // ImageView's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
