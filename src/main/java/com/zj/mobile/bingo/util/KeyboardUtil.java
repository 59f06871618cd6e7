/*
 * Hides or shows the soft keyboard through InputMethodManager. Every hide path ends in
 * hideSoftInput(View, Context), which needs a view attached to the window because it passes that
 * view's window token.
 */
package com.zj.mobile.bingo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统软键盘的显示与隐藏
 */
public class KeyboardUtil {

    /**
     * 隐藏当前界面上的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still carries the window's token; if
            // peekDecorView is null too, hideSoftInput returns without doing anything.
            view = activity.getWindow().peekDecorView();
        }
        hideSoftInput(view, activity);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(View view, Context context) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 puts no condition on the hide, so it applies however the keyboard was
            // opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        // showSoftInput acts on the focused view, so the field is made focusable and given focus
        // before the request.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
