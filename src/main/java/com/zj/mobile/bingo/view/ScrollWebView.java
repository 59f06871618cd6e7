/*
 * Provides a WebView that classifies each touch gesture and reports it through TouchCallback,
 * while super still performs normal scrolling and zooming. onTouchEvent first feeds the event to a
 * double-tap detector and a pinch detector, each of which reports onZoomGesture. With two or more
 * pointers it reports onMultiTouch and sets multiTouchActive. With one pointer it compares the
 * move against the ACTION_DOWN point to report vertical or horizontal movement, passing
 * multiTouchActive along with the first vertical move and then clearing it.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

import com.zj.mobile.bingo.util.LogUtil;

/**
 * 获取滚动条相关信息,web垂直滚动条判断
 *
 */
public class ScrollWebView extends WebView {

    /**
     * Double taps from this detector and pinches from scaleDetector both end up in onZoomGesture.
     */
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private TouchCallback touchCallback;
    /**
     * Set during a multi-pointer event with a callback present, and cleared after the next
     * vertical single-finger move is reported.
     */
    public boolean multiTouchActive = false;
    /**
     * Start point of the current single-finger gesture, reset to 0 on ACTION_UP.
     */
    float startX = 0;
    float startY = 0;

    public ScrollWebView(Context context) {
        super(context);
        initGestures(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    /**
     * 手势监听
     */
    private void initGestures(Context context) {

        //双击滑动缩放
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchCallback != null) touchCallback.onZoomGesture();
                return super.onDoubleTap(e);
            }
        });

        //双指缩放
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (touchCallback != null) touchCallback.onZoomGesture();
                return super.onScale(detector);
            }
        });
    }

    @Override
    public HitTestResult getHitTestResult() {
        return super.getHitTestResult();
    }

    /**
     * Exposes the protected scroll-range values so callers can compare content size with the view
     * size.
     */
    public int getHorizontalScrollWidth() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollHeight() {
        return computeVerticalScrollRange();
    }

    public void setITouch(TouchCallback iTouch) {
        this.touchCallback = iTouch;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before any classification, so zoom callbacks can fire
        // alongside the move callbacks below.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        LogUtil.error("enter onTouchEvent"+(touchCallback!=null));
        // Multi-pointer events, including the pointer-down and pointer-up of a pinch, skip the
        // single-finger classification.
        if (event.getPointerCount()>=2){//有多个手指触摸
            if (touchCallback!=null){
                multiTouchActive = true;
                touchCallback.onMultiTouch();
            }
        }else {
            LogUtil.error("enter getPointerCount" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX()-startX;
                    float dy = event.getY()-startY;
                    // A move is vertical when dx is zero or |dy| > |dx|. Example: dx = 10 and dy =
                    // -30 is vertical, while dx = 30 and dy = 30 is horizontal. Each move event is
                    // measured from the down point, so callbacks repeat on every move.
                    if(dx==0 || (Math.abs(dy) > Math.abs(dx))){
                        LogUtil.error("enter 竖直方向移动");
                        if (touchCallback!=null){
                            // Passes whether a multi-touch gesture came before this move, then
                            // clears the flag so only the first vertical move after a pinch
                            // reports true.
                            touchCallback.onVerticalMove(multiTouchActive);
                            multiTouchActive = false;//重置为未缩放状态
                        }
                    }else{
                        LogUtil.error("enter 不是竖直方向移动");
                        if (touchCallback != null) touchCallback.onHorizontalMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startX = 0;
                    startY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LogUtil.error("enter 取消移动");
                    break;
            }

        }
        // The superclass still handles the event, so the WebView keeps its own scroll and zoom
        // behaviour regardless of the callbacks.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public interface TouchCallback {
        void onHorizontalMove();
        void onVerticalMove(boolean fingerEnable);
        void onZoomGesture();
        void onMultiTouch();
    }
}
