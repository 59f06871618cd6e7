package com.zj.mobile.moments.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zj.mobile.moments.listener.LikeStateListener;

/**
 * Sizes in pixels, and watching the soft keyboard of a screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * Without a context: uses the system display metrics.
     */
    public static int dpToPx(float dpValue) {
        return (int) (dpValue * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    /**
     * Shows the keyboard for view after delayMillis (once the screen is laid out).
     */
    public static void showKeyboard(final View view, long delayMillis) {
        view.postDelayed(() -> KeyboardUtils.showKeyboard(view), delayMillis);
    }

    /**
     * Same as register: keyboard (height in px, shown) changes of activity go to listener.
     */
    public static void attach(Activity activity, LikeStateListener listener) {
        register(activity, listener);
    }

    /**
     * The keyboard counts as shown while it covers more than a quarter of the screen's height.
     */
    private static int keyboardHeight(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        return covered > screenHeight / 4 ? covered : 0;
    }

    /**
     * Tells listener each time the soft keyboard of activity opens or closes: (keyboard height in
     * px, shown). The first call comes with the first layout.
     */
    public static void register(Activity activity, final LikeStateListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(root);
                boolean visible = height > 0;
                if (lastVisible == null || lastVisible != visible) {
                    lastVisible = visible;
                    listener.onLikeStateChanged(height, visible);
                }
            }
        });
    }

    /**
     * For screens drawn under a translucent status bar, where adjustResize does not shrink the
     * window: the content is made as tall as the part of the screen the keyboard leaves free, so
     * the input fields stay visible.
     */
    public static void applyTo(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastUsableHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                child.getWindowVisibleDisplayFrame(visible);
                int usableHeight = visible.bottom;
                if (usableHeight == lastUsableHeight) {
                    return;
                }
                int fullHeight = child.getRootView().getHeight();
                params.height = fullHeight - usableHeight > fullHeight / 4
                        ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
                lastUsableHeight = usableHeight;
            }
        });
    }

    /**
     * Shows the soft keyboard for the field after the delay (once the screen is laid out).
     */
    public static void showKeyboard(final android.widget.EditText editText, long delayMillis) {
        editText.postDelayed(() -> {
            editText.requestFocus();
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }
}
