/*
 * Turns raw MotionEvents into scroll, fling and pinch-scale callbacks on an OnGestureListener, and
 * create() picks the implementation by platform level. SingleTouchDetector follows one touch for
 * dragging and flinging. PointerTouchDetector extends it to follow one chosen pointer through
 * multi-touch, re-aiming the coordinate getters before delegating to its parent.
 * ScaleTouchDetector feeds a ScaleGestureDetector first, then runs the pointer logic. The listener
 * must be non-null before events arrive, since the scroll, fling and scale paths call it directly.
 */
package com.zj.mobile.bingo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchDetector {

	OnGestureListener listener;

	public interface OnGestureListener {

		public void onScroll(float dx, float dy);

		public void onScale(float scale, float focusX, float focusY);

		public void onFling(float x, float y, float velocityX, float velocityY);
	}

	@SuppressWarnings("deprecation")
	public static TouchDetector create(Context context,
									   OnGestureListener listener) {
		TouchDetector detector;

		// ECLAIR is API 5 and FROYO is API 8: below 5 only single touch is handled, 5 to 7 add
		// pointer tracking, and 8 and up add pinch scaling.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
			detector = new SingleTouchDetector(context);
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			detector = new PointerTouchDetector(context);
		else
			detector = new ScaleTouchDetector(context);

		detector.listener = listener;
		return detector;
	}

	public abstract boolean isScaleInProgress();

	public abstract boolean onTouchEvent(MotionEvent event);

	private static class SingleTouchDetector extends TouchDetector {

		float lastX;
		float lastY;
		private boolean dragging;
		private VelocityTracker velocityTracker;
		/**
		 * Both values come from ViewConfiguration scaled for screen density: a velocity in pixels
		 * per second and a distance in pixels.
		 */
		final float minFlingVelocity;
		final float touchSlop;

		public SingleTouchDetector(Context context) {
			ViewConfiguration config = ViewConfiguration.get(context);
			minFlingVelocity = config.getScaledMinimumFlingVelocity();
			touchSlop = config.getScaledTouchSlop();
		}

		/**
		 * Overridden by PointerTouchDetector to read the active pointer instead of the first one.
		 */
		float getTouchX(MotionEvent e) {
			return e.getX();
		}

		float getTouchY(MotionEvent e) {
			return e.getY();
		}

		@Override
		public boolean isScaleInProgress() {
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// The action is not masked here, so pointer down and up events, which carry index
			// bits, match no case and are ignored.
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(e);
					lastX = getTouchX(e);
					lastY = getTouchY(e);
					dragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					float x = getTouchX(e);
					float y = getTouchY(e);
					float dx = x - lastX;
					float dy = y - lastY;

					// start dragging once the touch slop is exceeded
					if (!dragging) {
						// Example with touchSlop 8: a move of dx 3 and dy 4 is a distance of 5, so
						// no drag starts. lastX and lastY stay at the down point, so the distance
						// keeps building until it reaches 8.
						dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
					}

					if (dragging) {
						// Once dragging, dx and dy are measured from the last reported point, so
						// the first scroll includes the whole distance covered before the slop was
						// crossed.
						listener.onScroll(dx, dy);
						lastX = x;
						lastY = y;

						if (velocityTracker != null) {
							velocityTracker.addMovement(e);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragging && velocityTracker != null) {
						lastX = getTouchX(e);
						lastY = getTouchY(e);
						velocityTracker.addMovement(e);
						// Units of 1000 give velocity in pixels per second, matching
						// minFlingVelocity.
						velocityTracker.computeCurrentVelocity(1000);

						float vX = velocityTracker.getXVelocity();
						float vY = velocityTracker.getYVelocity();

						// A fling needs either axis to reach the minimum. The velocities are
						// negated, so a leftward swipe of -2000 px/s is reported as velocityX
						// 2000.
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
					// fall through to release the velocity tracker

				case MotionEvent.ACTION_CANCEL:
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
			}
			// Every event is consumed, so the view keeps receiving the rest of the gesture.
			return true;
		}

	}

	@TargetApi(5)
	private static class PointerTouchDetector extends SingleTouchDetector {

		/**
		 * A value of -1 means no pointer is active, between an up or cancel and the next down.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public PointerTouchDetector(Context context) {
			super(context);
		}

		@Override
		float getTouchX(MotionEvent e) {
			// An invalid index, such as -1 from findPointerIndex, makes getX(int) throw; the catch
			// then falls back to the primary pointer.
			try {
				return e.getX(activePointerIndex);
			} catch (Exception ex) {
				return e.getX();
			}
		}

		@Override
		float getTouchY(MotionEvent e) {
			try {
				return e.getY(activePointerIndex);
			} catch (Exception ex) {
				return e.getY();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = e.getPointerId(0);
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					activePointerId = -1;
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// Extracts which pointer index lifted from the bits packed into the action
					// value.
					int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int pointerId = e.getPointerId(pointerIndex);

					// the active pointer went up: switch to the other one
					if (pointerId == activePointerId) {
						// Only indices 0 and 1 are chosen from: if index 0 lifts, tracking moves
						// to 1; if any other index lifts, tracking moves to 0.
						int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = e.getPointerId(newPointerIndex);
						// Resetting the last point to the new pointer stops the next move from
						// producing a jump equal to the gap between fingers.
						lastX = e.getX(newPointerIndex);
						lastY = e.getY(newPointerIndex);
					}
					break;
			}

			// This is recomputed on every event because pointer indices can shift between events
			// while ids stay fixed. With no active id, pointer id 0 is looked up.
			activePointerIndex = e.findPointerIndex(activePointerId != -1 ? activePointerId
					: 0);

			return super.onTouchEvent(e);
		}
	}

	@TargetApi(8)
	private static class ScaleTouchDetector extends PointerTouchDetector {

		private final ScaleGestureDetector scaleDetector;

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Returning true marks each step as handled, so getScaleFactor is the change since
				// the previous callback: 1.1 means 10% larger than the last step.
				listener.onScale(detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

			}
		};

		public ScaleTouchDetector(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isScaleInProgress() {
			// True while a pinch is under way, letting callers ignore scroll or fling during
			// scaling.
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// The scale detector sees every event first. The drag logic still runs afterwards, so
			// a pinch can also produce scroll callbacks for the active pointer.
			scaleDetector.onTouchEvent(e);
			return super.onTouchEvent(e);
		}
	}

}
