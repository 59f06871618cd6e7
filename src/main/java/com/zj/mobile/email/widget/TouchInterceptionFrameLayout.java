/*
 * Frame layout that lets a ScrollInterceptionListener take over a touch gesture on DOWN or on any
 * MOVE, while it delivers events to the child under the finger by hand. onInterceptTouchEvent asks
 * the listener and records where the gesture started. Once interception begins, onTouchEvent
 * reports start, moves and end to the listener and sends the touched child a CANCEL. When the
 * listener lets go, it replays the stored DOWN before further events. The shared fields carry this
 * state across calls, and on each DOWN they are set afresh. Without a listener the layout acts as
 * a plain FrameLayout.
 */
package com.zj.mobile.email.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchInterceptionFrameLayout extends FrameLayout {
    private ScrollInterceptionListener interceptionListener;
    /**
     * Origin for the dx and dy passed to the listener; moved to the current point when an
     * interception starts.
     */
    private PointF lastDownPoint;

    /**
     * 是否拦截接下来的滚动事件
     */
    private boolean intercepting;

    /**
     * 按下事件是否仍需补发给子view
     */
    private boolean pendingDown;
    /**
     * Copy of the latest DOWN, owned here and recycled when the next DOWN replaces it; copies of
     * it are replayed to children.
     */
    private MotionEvent downEvent;
    /**
     * True once onInterceptionStarted has been reported for the current interception phase.
     */
    private boolean interceptStarted;
    /**
     * True once children have received the CANCEL for this interception phase, or the final UP or
     * CANCEL of the gesture, so neither is sent twice.
     */
    private boolean childrenDispatched;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollInterceptionListener(ScrollInterceptionListener listener) {
        interceptionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (interceptionListener == null) {
            return intercepted;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownPoint = new PointF(ev.getX(), ev.getY());
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtainNoHistory(ev);
                pendingDown = true;

                // 这一次是否拦截
                boolean intercept = interceptionListener.onInterceptionTouch(ev, false, 0, 0);
                // A DOWN accepted here routes the gesture to onTouchEvent, which reports the start
                // itself, so interceptStarted is set now to stop a second start report on MOVE.
                intercepting = intercept;
                intercepted = intercept;
                interceptStarted = intercept;
                childrenDispatched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastDownPoint == null) {
                    lastDownPoint = new PointF(ev.getX(), ev.getY());
                }
                // dx and dy are measured from the DOWN point, e.g. DOWN at (10,40) and MOVE at
                // (10,100) gives dx 0, dy 60.
                float dx = ev.getX() - lastDownPoint.x;
                float dy = ev.getY() - lastDownPoint.y;

                // 这一次如果拦截 则之后的滚动都不会传递给子view
                intercepted = interceptionListener.onInterceptionTouch(ev, true, dx, dy);
                intercepting = intercepted;
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptionListener == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If the DOWN was intercepted, it still goes to the touched child, and returning
                // true keeps the rest of the gesture here.
                if (intercepting) {
                    interceptionListener.onInterceptionStarted(ev);
                    dispatchToChildren(ev);
                    pendingDown = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastDownPoint == null) {
                    lastDownPoint = new PointF(ev.getX(), ev.getY());
                }
                float dx = ev.getX() - lastDownPoint.x;
                float dy = ev.getY() - lastDownPoint.y;

                // The listener is asked again on every MOVE, so interception can stop and resume
                // within one gesture.
                intercepting = interceptionListener.onInterceptionTouch(ev, true, dx, dy);
                if (intercepting) {
                    // On the first intercepted MOVE of a phase, the start is reported with the
                    // stored DOWN moved to the current point, and measuring restarts there, so
                    // this MOVE reports dx and dy of 0.
                    if (!interceptStarted) {
                        interceptStarted = true;
                        MotionEvent downEvent = MotionEvent.obtainNoHistory(this.downEvent);
                        downEvent.setLocation(ev.getX(), ev.getY());
                        interceptionListener.onInterceptionStarted(downEvent);
                        lastDownPoint = new PointF(ev.getX(), ev.getY());
                        dx = 0;
                        dy = 0;
                    }
                    // Children get one CANCEL per phase, so they drop whatever they were tracking.
                    if (!childrenDispatched) {
                        childrenDispatched = true;
                        MotionEvent cancelEvent = obtainActionEvent(ev, MotionEvent.ACTION_CANCEL);
                        dispatchToChildren(cancelEvent);
                        cancelEvent.recycle();
                    }
                    interceptionListener.onInterceptionMoved(ev, dx, dy);

                    // 这里需要设置ACTION_DOWN事件已执行
                    // 在滑动结束后(ACTION_UP)会用到
                    pendingDown = true;
                    return true;
                }

                // 再次检测 listener onInterceptionTouch是否返回false
                if (pendingDown) {
                    // After interception, a replayed DOWN at the current point comes before this
                    // MOVE, so the child starts a fresh gesture.
                    pendingDown = false;
                    MotionEvent downEvent = MotionEvent.obtainNoHistory(this.downEvent);
                    downEvent.setLocation(ev.getX(), ev.getY());
                    dispatchToChildren(ev, downEvent);
                    downEvent.recycle();
                } else {
                    dispatchToChildren(ev);
                }
                // Clearing both flags lets a later interception report a start and cancel the
                // children again.
                interceptStarted = false;
                childrenDispatched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                interceptStarted = false;
                if (intercepting) {
                    interceptionListener.onInterceptionEnded(ev);
                }
                // The UP or CANCEL reaches children unless they already got a CANCEL in this
                // interception phase; a tap intercepted on DOWN still arrives there as DOWN then
                // UP.
                if (!childrenDispatched) {
                    childrenDispatched = true;
                    if (pendingDown) {
                        pendingDown = false;
                        MotionEvent downEvent = MotionEvent.obtainNoHistory(this.downEvent);
                        downEvent.setLocation(ev.getX(), ev.getY());
                        dispatchToChildren(ev, downEvent);
                        downEvent.recycle();
                    } else {
                        dispatchToChildren(ev);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 复制ev并设置新的action
     */
    private MotionEvent obtainActionEvent(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtainNoHistory(ev);
        copy.setAction(action);
        return copy;
    }

    /**
     * 把事件分发给触点所在的子view，先分发evs再分发ev
     */
    private void dispatchToChildren(MotionEvent ev, MotionEvent... evs) {
        if (ev == null) {
            return;
        }
        // Children are tried from the last added, which is drawn on top, and only those whose hit
        // rectangle holds the point.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            Rect rect = new Rect();
            child.getHitRect(rect);

            MotionEvent copy = MotionEvent.obtainNoHistory(ev);
            if (rect.contains((int)copy.getX(), (int)copy.getY())) {
                boolean handled = false;
                // Copies are shifted into child coordinates: a child at left 100, top 50 receives
                // a touch at (120, 70) as (20, 20).
                float dx = -child.getLeft();
                float dy = -child.getTop();

                if (evs != null) {
                    for (MotionEvent ev1 : evs) {
                        if (ev1 != null) {
                            MotionEvent copy1 = MotionEvent.obtainNoHistory(ev1);
                            copy1.offsetLocation(dx, dy);
                            handled |= child.dispatchTouchEvent(copy1);
                            copy1.recycle();
                        }
                    }
                }
                copy.offsetLocation(dx, dy);
                handled |= child.dispatchTouchEvent(copy);
                // The first child that handles any of the events ends the search; otherwise lower
                // children under the point get the same events.
                if (handled) {
                    copy.recycle();
                    return;
                }
            }
            copy.recycle();
        }
    }

    /**
     * Within a gesture, onInterceptionTouch is called for DOWN and MOVE events,
     * onInterceptionStarted once per interception phase, onInterceptionMoved for each intercepted
     * MOVE, and onInterceptionEnded on UP or CANCEL while intercepting.
     */
    public interface ScrollInterceptionListener {
        /**
         * 在actionDown或actionMove时调用
         *
         * @param moving action是否是MotionEvent.ACTION_MOVE
         * @return 是否拦截
         */
        boolean onInterceptionTouch(MotionEvent ev, boolean moving, float dx, float dy);

        /**
         * 拦截开始时调用
         */
        void onInterceptionStarted(MotionEvent ev);

        /**
         * 拦截中调用
         */
        void onInterceptionMoved(MotionEvent ev, float dx, float dy);

        /**
         * 拦截结束时调用
         */
        void onInterceptionEnded(MotionEvent ev);
    }
}
