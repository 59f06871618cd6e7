/*
 * Shows and hides the soft keyboard for a given view, and caps an EditText's length with a filter
 * that shows a toast when input is cut.
 */
package com.zj.mobile.moments.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zj.mobile.bingo.util.ToastUtil;

public class KeyboardUtils {
    /**
     * 显示键盘
     */
    public static void showKeyboard(View editText) {
        // 获取焦点
        editText.requestFocus();

        // 获取输入法服务
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // already up may close it.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View editText) {
        // 获取输入法服务
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    // 限制输入长度为maxLength，超出时提示
    public static void setMaxLength(final EditText editText, int maxLength, String hint) {
        // Replaces every filter already on the EditText with this single length filter.
        editText.setFilters(new InputFilter[]{ new MaxLengthFilter(maxLength, hint) });
    }

    private static class MaxLengthFilter implements InputFilter {
        private int maxLength;
        private String message;

        public MaxLengthFilter(int max, String message) {
            this.maxLength = max;
            this.message = message;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // retain is the room left after the replaced range is removed. With maxLength 10, 8
            // chars present, no selection and a 5-char paste, retain is 2 and len is 5, so a toast
            // appears and only the first 2 pasted chars are kept.
            int retain = maxLength - (dest.length() - (dend - dstart));
            int len = end - start;

            if(retain < len) {
                ToastUtil.showToast(message);
            }

            // Returning "" rejects the whole insert, returning null accepts the source unchanged,
            // and a subsequence keeps just what fits.
            if(retain <= 0) {
                return "";
            } else if(retain >= len) {
                return null;
            } else {
                return source.subSequence(start, retain + start);
            }
        }
    }
}
